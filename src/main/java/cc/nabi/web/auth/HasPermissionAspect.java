/*
 * Rejects calls to methods marked with HasPermission unless the current user holds the permissions
 * the annotation asks for. Before each marked method runs, the advice reads the AuthUser from
 * UserContextHolder and splits the annotation's menu and btn strings on commas. It intersects each
 * list with the user's matching permission set. A non-empty requirement whose intersection is
 * empty raises GlobalException with PERMISSION_DENIED, so the method body never executes.
 */
package cc.nabi.web.auth;

import cc.nabi.web.common.BaseMessage;
import cc.nabi.web.context.AuthUser;
import cc.nabi.web.context.UserContextHolder;
import cc.nabi.web.exception.GlobalException;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Aspect
@Component
public class HasPermissionAspect {
    private static final Logger log = LoggerFactory.getLogger(HasPermissionAspect.class);

    @Pointcut("@annotation(cc.nabi.web.auth.HasPermission)")
    public void permissionPointCut() {
    }

    @Before("permissionPointCut()")
    public void before(JoinPoint point){
        AuthUser authUser = UserContextHolder.getContext().getUser(AuthUser.class);
        Set<String> menuPermission = authUser.getMenuPermission();
        Set<String> buttonPermission = authUser.getButtonPermission();
        // 获取 hasPermission 注解
        MethodSignature signature = (MethodSignature) point.getSignature();
        Method method = signature.getMethod();
        HasPermission annotation = method.getAnnotation(HasPermission.class);
        // An empty attribute gives an empty set, and that check is skipped. Pieces are not
        // trimmed, so "a, b" requires " b". Example: menu "a,b" against user menus {b, c} leaves
        // {b}, so the call passes.
        Set<String> menu = ObjectUtils.isEmpty(annotation.menu()) ? new HashSet<>() :
                Arrays.stream(annotation.menu().split(",")).collect(Collectors.toSet());
        Set<String> btn = ObjectUtils.isEmpty(annotation.btn()) ? new HashSet<>() :
                Arrays.stream(annotation.btn().split(",")).collect(Collectors.toSet());
        menuPermission.retainAll(menu);
        buttonPermission.retainAll(btn);
        if (!ObjectUtils.isEmpty(menu) && ObjectUtils.isEmpty(menuPermission)) {
            throw new GlobalException(BaseMessage.PERMISSION_DENIED);
        }
        if (!ObjectUtils.isEmpty(btn) && ObjectUtils.isEmpty(buttonPermission)) {
            throw new GlobalException(BaseMessage.PERMISSION_DENIED);
        }
    }
}
