/*
 * Authenticates each intercepted request from its Authorization header. preHandle parses the token
 * and stores the user in the thread's context for downstream permission checks and logs.
 * afterCompletion empties that context again, and the two must stay paired.
 */
package cc.nabi.example;

import cc.nabi.web.common.BaseMessage;
import cc.nabi.web.common.JwtUtil;
import cc.nabi.web.context.UserContextHolder;
import cc.nabi.web.exception.GlobalException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import io.jsonwebtoken.ExpiredJwtException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 从 Authorization 头读取 token，把登录用户放入用户上下文，请求结束时清除
 */
@Component
public class LoginInterceptor implements HandlerInterceptor {

    @Value("${jwt.secret}")
    private String secret;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // The header value is used whole as the token; no prefix is stripped.
        String token = request.getHeader("Authorization");
        if (ObjectUtils.isEmpty(token)) {
            throw new GlobalException(BaseMessage.NOT_LOGIN_YET);
        }
        try {
            // Only expiry is mapped to TOKEN_EXPIRED; other parse failures, such as a bad
            // signature, propagate unchanged.
            UserContextHolder.getContext().setUser(JwtUtil.parseToken(token, secret));
        } catch (ExpiredJwtException e) {
            throw new GlobalException(BaseMessage.TOKEN_EXPIRED);
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Spring calls this after the request even when the handler threw, so a pooled thread does
        // not carry this user into its next request.
        UserContextHolder.clearContext();
    }
}
