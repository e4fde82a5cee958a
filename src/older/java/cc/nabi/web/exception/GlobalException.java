/*
 * An unchecked exception that carries a numeric code with its message. The code and message are
 * given directly or taken from a MsgEnum.
 */
package cc.nabi.web.exception;

import cc.nabi.web.common.MsgEnum;

public class GlobalException extends RuntimeException {

    private final Integer code;

    public GlobalException(Integer code, String msg) {
        super(msg);
        this.code = code;
    }

    public GlobalException(MsgEnum msgEnum) {
        super(msgEnum.msg());
        this.code = msgEnum.code();
    }

    public Integer getCode() {
        return this.code;
    }
}
