/*
 * Immutable pair of a numeric code and its text; the private constructor leaves build as the only
 * way to create one.
 */
package cc.nabi.web.common;

/**
 * 消息：code 与 message，由 {@link BaseMessage} 构建，{@link cc.nabi.web.exception.GlobalException} 使用
 */
public class Message {
    private final Integer code;
    private final String message;

    private Message(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Message build(Integer code, String message) {
        return new Message(code, message);
    }

    public Integer code() {
        return code;
    }

    public String message() {
        return message;
    }
}
