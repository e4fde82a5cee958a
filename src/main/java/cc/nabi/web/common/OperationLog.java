/*
 * One audit record per logged call. Chained setters return the record itself, so all fields can be
 * filled in a single expression.
 */
package cc.nabi.web.common;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 操作日志，由 {@link cc.nabi.web.auth.RecordLogAspect} 填写，交给 SaveOperationLog 存储
 */
@Data
@Accessors(chain = true)
public class OperationLog {
    private String id;
    private String operatorId;
    private String operator;
    private String description;
    private LocalDateTime operationTime;
    private String methodName;
    private String ip;
    private String request;
    private String response;
}
