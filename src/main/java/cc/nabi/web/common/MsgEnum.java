/*
 * Pairs each result status with a numeric code and a user-facing message; SUCCESS alone uses 0 and
 * each failure has a distinct negative code, read back through code() and msg().
 */
package cc.nabi.web.common;

/**
 * @description: 消息枚举
 **/
public enum MsgEnum {
    SUCCESS(0, "success"),
    ERROR(-1, "系统异常请联系管理员"),
    JSON_SERIALIZATION_FAILED(-2, "JSON 序列化失败"),
    DATA_DOES_NOT_EXIST(-3, "数据不存在"),
    DATA_ALREADY_EXISTS(-4, "数据已经存在"),
    IO_ERROR(-5, "IO异常"),
    PARAMETER_ERROR(-6, "参数异常"),
    PARAMETER_CONVERSION_FAILED(-7, "参数转换失败"),
    EMAIL_SENDING_FAILED(-8, "邮件发送失败"),
    FILE_TYPE_ERROR(-9, "文件类型不支持");

    private final Integer code;
    private final String msg;

    MsgEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
