/*
 * Unchecked exception that carries an integer code with its message, taken directly or from a
 * Message or MsgEnum.
 */
package cc.nabi.web.exception;

import cc.nabi.web.common.Message;
import cc.nabi.web.common.MsgEnum;

/**
 * 构造全局异常
 */
public class GlobalException extends RuntimeException {

    /**
     * Set once by each constructor and exposed by getCode; it is an Integer, so it can be null.
     */
    private final Integer code;

    public GlobalException(Integer code, String msg) {
        super(msg);
        this.code = code;
    }

    public GlobalException(Message message) {
        super(message.message());
        this.code = message.code();
    }

    public GlobalException(MsgEnum msgEnum) {
        super(msgEnum.msg());
        this.code = msgEnum.code();
    }

    public Integer getCode() {
        return this.code;
    }
}
