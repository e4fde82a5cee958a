package cc.nabi.web.auth;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将操作用户、操作时间、操作描述以及操作数据记录
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RecordLog {
    // 接口概要
    String description() default "";

    // 保存方法返回值
    boolean saveResponse() default true;

    // 保存方法入参
    boolean saveRequest() default true;
}
