/*
 * Wraps one shared Jackson ObjectMapper, configured once when the class loads, to turn objects
 * into JSON strings and JSON back into objects, lists and maps. Members of any visibility are
 * detected, unknown properties are ignored, and java.time values use fixed text patterns. Each
 * conversion failure is logged and rethrown as the unchecked GlobalException with
 * JSON_SERIALIZATION_FAILED.
 */
package cc.nabi.web.common;

import cc.nabi.web.exception.GlobalException;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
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
 * JSON 序列化及反序列化
 */
public class JsonProcessor {

    private static final Logger log = LoggerFactory.getLogger(JsonProcessor.class);

    /**
     * All methods share this mapper, which is fully configured in the static block before any of
     * them can run.
     */
    private static final ObjectMapper OM;

    static {
        OM = new ObjectMapper();
        // Each pattern serves both writing and reading, so input must match exactly. A
        // LocalDateTime must have a space between date and time and include seconds.
        DateTimeFormatter localDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        DateTimeFormatter localDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeFormatter localTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");
        // 开启所有 private 类成员属性可见
        OM.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
        // 开启反序列化属性不存在不抛异常
        OM.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 创建 JavaTimeModule
        JavaTimeModule javaTimeModule = new JavaTimeModule();
        // 处理时间序列化
        javaTimeModule.addSerializer(LocalDate.class, new LocalDateSerializer(localDateFormatter));
        javaTimeModule.addSerializer(LocalDateTime.class, new LocalDateTimeSerializer(localDateTimeFormatter));
        javaTimeModule.addSerializer(LocalTime.class, new LocalTimeSerializer(localTimeFormatter));
        // 处理时间反序列化
        javaTimeModule.addDeserializer(LocalDate.class, new LocalDateDeserializer(localDateFormatter));
        javaTimeModule.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer(localDateTimeFormatter));
        javaTimeModule.addDeserializer(LocalTime.class, new LocalTimeDeserializer(localTimeFormatter));
        // 注册 JavaTimeModule
        OM.registerModule(javaTimeModule);
    }

    /**
     * Object 转变为 JSON
     */
    public static <T> String toJson(T data) {
        try {
            // A null argument is written as the JSON text null rather than failing.
            return OM.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            log.error("Object to Json 序列化失败");
            throw new GlobalException(MsgEnum.JSON_SERIALIZATION_FAILED);
        }
    }

    /**
     * JSON 转变为 Object
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return OM.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            log.error("Json to Object 序列化失败");
            throw new GlobalException(MsgEnum.JSON_SERIALIZATION_FAILED);
        }
    }

    /**
     * JSON 转变为数组
     */
    public static <T> List<T> toArray(String json, Class<T> clazz) {
        // Elements are converted into this fresh list, so an empty JSON array yields an empty
        // list.
        final List<T> resultList = new ArrayList<>();
        try {
            // T is erased here, so Jackson yields maps and plain values; each element is then
            // converted to clazz. A failed convertValue throws IllegalArgumentException, which
            // this catch reports like a parse failure.
            final List<T> list = OM.readValue(json, new TypeReference<List<T>>() {
            });
            list.forEach(t -> resultList.add(OM.convertValue(t, clazz)));
            return resultList;
        } catch (JsonProcessingException | IllegalArgumentException e) {
            log.error("Json to Array 序列化失败");
            throw new GlobalException(MsgEnum.JSON_SERIALIZATION_FAILED);
        }
    }

    /**
     * JSON 转变为 map
     */
    public static <K, V> Map<K, V> toMap(String json, Class<K> k, Class<V> v) {
        final Map<K, V> resultMap = new HashMap<>();
        try {
            // The type arguments are erased here too, so keys arrive as JSON text and values as
            // maps or plain values. Each pair is then converted, for example key "7" with
            // Integer.class becomes 7.
            final Map<K, V> map = OM.readValue(json, new TypeReference<Map<K, V>>() {
            });
            // Keys that convert to the same value collide, and the later pair wins. For example,
            // "1" and "01" under Integer both become 1. The HashMap keeps no input order.
            map.forEach((key, value) -> resultMap.put(OM.convertValue(key, k), OM.convertValue(value, v)));
            return resultMap;
        } catch (JsonProcessingException | IllegalArgumentException e) {
            log.error("Json to Map 序列化失败");
            throw new GlobalException(MsgEnum.JSON_SERIALIZATION_FAILED);
        }
    }
}
