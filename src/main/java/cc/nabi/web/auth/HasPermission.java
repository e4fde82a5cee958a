package cc.nabi.web.auth;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限认证切片使用的注解
 * 把注解写在某个方法上（一般是路由方法上），可以检测用户是否具备这个菜单/按钮权限
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HasPermission {
    /**
     * 所需要的菜单权限
     */
    String menu() default "";

    /**
     * 所需要的按钮权限
     */
    String btn() default "";
}
