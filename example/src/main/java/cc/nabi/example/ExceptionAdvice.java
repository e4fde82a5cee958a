/*
 * Turns any GlobalException that reaches a controller into a JSON body holding its code and
 * message.
 */
package cc.nabi.example;

import cc.nabi.web.exception.GlobalException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 把 GlobalException 返回为 {"code": ..., "msg": ...}
 */
@RestControllerAdvice
public class ExceptionAdvice {

    @ExceptionHandler(GlobalException.class)
    public Map<String, Object> handle(GlobalException e) {
        // LinkedHashMap keeps code ahead of msg in the written JSON.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", e.getCode());
        body.put("msg", e.getMessage());
        return body;
    }
}
