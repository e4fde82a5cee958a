/*
 * Pairs each outcome with a numeric code and a message. Success is 0 and each failure is negative.
 * GlobalException reads both values through code() and msg().
 */
package cc.nabi.web.common;

public enum MsgEnum {

    SUCCESS(0, "success"),
    ERROR(-1, "系统异常请联系管理员"),
    JSON_SERIALIZATION_FAILED(-2, "JSON 序列化失败"),
    DATA_DOES_NOT_EXIST(-3, "数据不存在"),
    DATA_ALREADY_EXISTS(-4, "数据已经存在"),
    PARAMETER_CONVERSION_FAILED(-10001, "参数转换失败");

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
