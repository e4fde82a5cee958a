package cc.nabi.web.context;

import cc.nabi.web.common.JsonProcessor;

/**
 * 用户上下文，保存当前线程的登录用户
 */
public class UserContext {

    private Object user;

    public void setUser(Object user) {
        this.user = user;
    }

    /**
     * Converts the kept user into clazz through JSON, so every call gives its own copy. No user
     * gives null.
     */
    public <T> T getUser(Class<T> clazz) {
        return user == null ? null : JsonProcessor.toObject(JsonProcessor.toJson(user), clazz);
    }
}
