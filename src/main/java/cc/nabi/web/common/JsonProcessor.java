/*
 * Converts between Java objects and JSON through one static ObjectMapper that the static
 * initializer configures before any method can run. Each public method delegates to that mapper.
 * After logging an error, it turns Jackson failures into GlobalException with
 * JSON_SERIALIZATION_FAILED, so callers see one error code for every JSON problem. The list and
 * map readers first read into untyped Jackson structures, then convert each element to the
 * requested class.
 */
package cc.nabi.web.common;

import cc.nabi.web.exception.GlobalException;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Json工具类
 */
public class JsonProcessor {
    private static final Logger log = LoggerFactory.getLogger(JsonProcessor.class);

    /**
     * Shared by all calls; it is configured once in the static initializer and not changed
     * afterwards.
     */
    private static final ObjectMapper OM;

    static {
        OM = new ObjectMapper();
        // 设置 date 类适配
        DateTimeFormatter localDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        DateTimeFormatter localDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeFormatter localTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");
        // 所有字段均可见，无需 getter/setter
        OM.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
        // 设置转换对象的时候，忽略未知属性
        OM.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JavaTimeModule javaTimeModule = new JavaTimeModule();
        // 序列化
        javaTimeModule.addSerializer(LocalDate.class, new LocalDateSerializer(localDateFormatter));
        // Local date-times are written and read as "yyyy-MM-dd HH:mm:ss" rather than the ISO form
        // with a T, and the deserializers expect exactly these patterns.
        javaTimeModule.addSerializer(LocalDateTime.class, new LocalDateTimeSerializer(localDateTimeFormatter));
        javaTimeModule.addSerializer(LocalTime.class, new LocalTimeSerializer(localTimeFormatter));
        // 反序列化
        javaTimeModule.addDeserializer(LocalDate.class, new LocalDateDeserializer(localDateFormatter));
        javaTimeModule.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer(localDateTimeFormatter));
        javaTimeModule.addDeserializer(LocalTime.class, new LocalTimeDeserializer(localTimeFormatter));
        // 注册
        OM.registerModule(javaTimeModule);
    }

    /**
     * Object to Json
     */
    public static <T> String toJson(T data) {
        try {
            return OM.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            log.error("Object to Json 序列化失败");
            throw new GlobalException(BaseMessage.JSON_SERIALIZATION_FAILED);
        }
    }

    /**
     * Json to Object
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            // With Object.class the result is Jackson's generic form: maps for objects, lists for
            // arrays, and boxed scalars.
            return OM.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            log.error("Json to Object 序列化失败");
            throw new GlobalException(BaseMessage.JSON_SERIALIZATION_FAILED);
        }
    }

    /**
     * Json to Array
     */
    public static <T> List<T> toArray(String json, Class<T> clazz) {
        List<T> resultList = new ArrayList<>();
        try {
            // Because T is erased, this TypeReference reads elements as plain maps, lists or
            // scalars, and convertValue then builds each clazz instance. Example: [{"a":1}] with a
            // class that has a field a yields one object with a=1. A failed conversion throws
            // IllegalArgumentException, which the catch below also maps.
            List<T> list = OM.readValue(json, new TypeReference<List<T>>() { });
            list.forEach(t -> resultList.add(OM.convertValue(t, clazz)));
            return resultList;
        } catch (JsonProcessingException | IllegalArgumentException e) {
            log.error("Json to Array 序列化失败");
            throw new GlobalException(BaseMessage.JSON_SERIALIZATION_FAILED);
        }
    }

    /**
     * Json to Map
     */
    public static <K, V> Map<K, V> toMap(String json, Class<K> k, Class<V> v) {
        Map<K, V> resultMap = new HashMap<>();
        try {
            // JSON object keys arrive as strings and are converted to k, and values to v. Example:
            // {"1":"x"} with Integer and String gives {1="x"}. The HashMap keeps no source order.
            Map<K, V> map = OM.readValue(json, new TypeReference<Map<K, V>>() { });
            map.forEach((key, value) -> resultMap.put(OM.convertValue(key, k), OM.convertValue(value, v)));
            return resultMap;
        } catch (JsonProcessingException | IllegalArgumentException e) {
            log.error("Json to Map 序列化失败");
            throw new GlobalException(BaseMessage.JSON_SERIALIZATION_FAILED);
        }
    }

    /**
     * 获取 json 字符串的指定节点值
     */
    public static String getJsonNode(String json, String key) {
        try {
            // Only the top-level field named key is read, and nested paths are not followed; a
            // missing field gives null.
            JsonNode fieldNode = OM.readTree(json).get(key);
            return fieldNode == null ? null : fieldNode.asText();
        } catch (JsonProcessingException e) {
            log.error("getJsonNode 序列化失败");
            throw new GlobalException(BaseMessage.JSON_SERIALIZATION_FAILED);
        }
    }
}
