/*
 * Keeps one UserContext per thread. getContext creates and stores an empty context on first use,
 * so it never returns null. clearContext drops the stored context, so the next getContext on that
 * thread starts empty.
 */
package cc.nabi.web.context;

/**
 * 用户上下文持有者类，旨在获取当前线程内的用户上下文对象
 */
public class UserContextHolder {

    /**
     * 用户上下文持有者对象
     */
    private static final ThreadLocal<UserContext> CONTEXT_HOLDER = new ThreadLocal<>();

    /**
     * 清除本地用户上下文持有者
     */
    public static void clearContext() {
        CONTEXT_HOLDER.remove();
    }

    /**
     * 获取用户上下文持有者
     */
    public static UserContext getContext() {
        UserContext uc = CONTEXT_HOLDER.get();
        if (uc == null) {
            uc = createEmptyContext();
            CONTEXT_HOLDER.set(uc);
        }
        return uc;
    }

    /**
     * 创建用户上下文
     */
    public static UserContext createEmptyContext() {
        return new UserContext();
    }
}
