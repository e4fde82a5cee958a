package cc.nabi.web.auth;

import cc.nabi.web.common.OperationLog;

/**
 * 在 {@link RecordLog} 和 {@link RecordLogAspect} 中使用
 * 重写该方法后，需要注入到 bean 中，用来将操作日志进行存储
 */
public interface SaveOperationLog {
    /**
     * Called on the request thread after each recorded method, so an exception here reaches that
     * method's caller.
     */
    void saveLog(OperationLog operationLog);
}
