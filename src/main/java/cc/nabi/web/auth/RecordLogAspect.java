/*
 * Writes an operation log entry after a method marked with RecordLog returns normally; a method
 * that throws is not logged. The advice binds the annotation and the return value. It fills an
 * OperationLog with a snowflake id, the current AuthUser, the description, the time, the target
 * class and method name, the client IP, and optionally the JSON of the arguments and the result.
 * It then hands the entry to the injected SaveOperationLog bean.
 */
package cc.nabi.web.auth;

import cc.nabi.web.common.JsonProcessor;
import cc.nabi.web.common.OperationLog;
import cc.nabi.web.common.SnowFlakeUtil;
import cc.nabi.web.context.AuthUser;
import cc.nabi.web.context.UserContextHolder;

import java.time.LocalDateTime;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class RecordLogAspect {
    private static final Logger log = LoggerFactory.getLogger(RecordLogAspect.class);

    /**
     * A bean implementing SaveOperationLog must exist, or this aspect cannot be wired.
     */
    @Autowired
    private SaveOperationLog saveOperationLog;

    @AfterReturning(pointcut = "@annotation(recordLog)", returning = "json")
    public void after(JoinPoint point, RecordLog recordLog, Object json) {
        AuthUser user = UserContextHolder.getContext().getUser(AuthUser.class);
        String className = point.getTarget().getClass().getName();
        String methodName = point.getSignature().getName();
        try {
            OperationLog operationLog = new OperationLog();
            operationLog.setId(SnowFlakeUtil.getStringId())
                    .setOperatorId(user.getId())
                    .setOperator(user.getName())
                    .setDescription(recordLog.description())
                    .setOperationTime(LocalDateTime.now())
                    .setMethodName(className + "." + methodName);
            // Outside a servlet request there are no request attributes, so the IP stays unset.
            ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            if (sra != null) {
                HttpServletRequest request = sra.getRequest();
                operationLog.setIp(getRemoteHost(request));
            }
            // ObjectUtils.isEmpty treats null, empty strings, arrays, collections and maps as
            // empty, so a void method stores no response and a call without arguments stores no
            // request.
            if (recordLog.saveResponse() && !ObjectUtils.isEmpty(json)) {
                operationLog.setResponse(JsonProcessor.toJson(json));
            }
            if (recordLog.saveRequest() && !ObjectUtils.isEmpty(point.getArgs())) {
                operationLog.setRequest(JsonProcessor.toJson(point.getArgs()));
            }
            saveOperationLog.saveLog(operationLog);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String getRemoteHost(HttpServletRequest request) {
        // 优先从 HTTP 头中取出真实 IP
        String realIp = request.getHeader("X-Real-IP");
        String ip = request.getHeader("X-Forwarded-For");
        if (!ObjectUtils.isEmpty(ip) && !"unKnown".equalsIgnoreCase(ip)) {
            // 多次反向代理后会有多个 IP 值，第一个为真实 IP。
            int index = ip.indexOf(",");
            if (index != -1) {
                return ip.substring(0, index);
            } else {
                return ip;
            }
        }
        ip = realIp;
        if (!ObjectUtils.isEmpty(ip) && !"unKnown".equalsIgnoreCase(ip)) {
            return ip;
        }
        if (ObjectUtils.isEmpty(ip) || "unKnown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (ObjectUtils.isEmpty(ip) || "unKnown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (ObjectUtils.isEmpty(ip) || "unKnown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_CLIENT_IP");
        }
        if (ObjectUtils.isEmpty(ip) || "unKnown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_X_FORWARDED_FOR");
        }
        if (ObjectUtils.isEmpty(ip) || "unKnown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        return ip;
    }
}
