/*
 * Holds the shared Message constants, each pairing a numeric code with a Chinese text. Examples
 * are PERMISSION_DENIED, thrown by the permission aspect, and JSON_SERIALIZATION_FAILED, thrown by
 * JsonProcessor. Codes fall into ranges: 0 for success, small negatives for general system
 * failures, the -1000 block for login, user, role and permission errors, and the -2000 block for
 * data writes and verification-code limits.
 */
package cc.nabi.web.common;

public class BaseMessage {

    /**********************
     * 系统错误信息
     **********************/
    public static Message SUCCESS = Message.build(0, "success");
    /**
     * The catch-all failure code; the more specific system errors below count down from -2.
     */
    public static Message ERROR = Message.build(-1, "系统异常请联系管理员");
    public static Message JSON_SERIALIZATION_FAILED = Message.build(-2, "JSON 序列化失败");
    public static Message DATA_DOES_NOT_EXIST = Message.build(-3, "数据不存在");
    public static Message DATA_ALREADY_EXISTS = Message.build(-4, "数据已经存在");
    public static Message IO_ERROR = Message.build(-5, "IO异常");
    public static Message PARAMETER_ERROR = Message.build(-6, "参数异常");
    public static Message PARAMETER_CONVERSION_FAILED = Message.build(-7, "参数转换失败");
    public static Message EMAIL_SENDING_FAILED = Message.build(-8, "邮件发送失败");
    public static Message FILE_TYPE_ERROR = Message.build(-9, "文件类型不支持");
    public static Message TOKEN_EXPIRED = Message.build(-10, "登录已过期，请重新登录。");
    public static Message DATA_DOES_NOT_EXIST_OR_NO_PERMISSION = Message.build(-11, "数据不存在或没有权限");
    public static Message SERVICE_COULD_NOT_CONNECT = Message.build(-12, "服务无法连接");

    /**
     * Codes -1001 to -1014 cover authentication and account rules; PERMISSION_DENIED is the one
     * HasPermissionAspect throws.
     */
    public static Message NOT_LOGIN_YET = Message.build(-1001, "尚未登录");
    public static Message PERMISSION_DENIED = Message.build(-1002, "没有权限");
    public static Message USERNAME_PASSWORD_ERROR = Message.build(-1003, "账号/密码错误");
    public static Message ACCOUNT_IS_DISABLED = Message.build(-1004, "用户被禁用");
    public static Message LOGGED_IN_ON_ANOTHER_CLIENT = Message.build(-1005, "该账号已在其客户端登录");
    public static Message PERMISSION_IS_USED = Message.build(-1007, "权限已使用，无法删除。");
    public static Message USER_ALREADY_EXISTS = Message.build(-1008, "用户已存在");
    public static Message WRONG_OLD_PASSWORD = Message.build(-1009, "原始密码不匹配");
    public static Message WRONG_RE_PASSWORD = Message.build(-1010, "确认密码错误");
    public static Message ROLE_ALREADY_EXISTS = Message.build(-1011, "角色已存在");
    public static Message ROLE_IS_USED = Message.build(-1012, "角色已使用，无法删除。");
    public static Message USER_NOT_FOUND = Message.build(-1013, "用户不存在");
    public static Message SMS_ERROR = Message.build(-1014, "验证码无效/已过期，请重新发送。");

    /**
     * Codes from -2001 concern failed inserts, deletes and updates, deletions blocked by existing
     * use, and the verification-code sending rate.
     */
    public static Message INSET_FAIL = Message.build(-2001, "插入数据失败");
    public static Message DELETE_FAIL = Message.build(-2002, "删除数据失败");
    public static Message UPDATE_FAIL = Message.build(-2003, "更新数据失败");
    public static Message DATA_IS_USED = Message.build(-2004, "该数据已使用，无法删除。");
    public static Message SEND_FREQUENTLY = Message.build(-2005, "发送验证码频繁，请稍后再试。");
}
