/*
 * Generates snowflake ids through a Hutool Snowflake built from a machine id and a data-center id.
 * The static helpers use one lazily created instance with both ids 0. id() is synchronized, so
 * concurrent callers take turns on that generator.
 */
package cc.nabi.web.common;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

/**
 * 这个类可以生成雪花算法 Id，
 * 请用 {@link #getStringId}、{@link #getLongId()} 使用 id
 */
public class SnowFlakeUtil {

    private long machineId;     //机器标识
    private long dataCenterId;  //数据中心标识

    public SnowFlakeUtil(long machineId, long dataCenterId) {
        this.machineId = machineId;
        this.dataCenterId = dataCenterId;
        this.snowflake = IdUtil.getSnowflake(machineId, dataCenterId);
    }

    // 通过静态内部类加载的原理，优化了初始化过程
    private static class IdGenHolder {
        /**
         * Created on the first call to get(), when the JVM initializes this holder class.
         */
        private static final SnowFlakeUtil INSTANCE = new SnowFlakeUtil();
    }

    public static SnowFlakeUtil get() {
        return SnowFlakeUtil.IdGenHolder.INSTANCE;
    }

    public SnowFlakeUtil() {
        this(0, 0);
    }

    private final Snowflake snowflake;

    // synchronized 为了保证并发修改安全
    public synchronized long id() {
        return snowflake.nextId();
    }

    public static Long getLongId() {
        return get().id();
    }

    public static String getStringId() {
        return String.valueOf(get().id());
    }
}
