/*
 * Builds a new instance of the given entity class from the implementing object, copies matching
 * bean properties, then fills audit fields by reflection. The target class needs a no-argument
 * constructor and public getters and setters for createTime, updateTime, deleted, createUser and
 * updateUser. Any missing method or failed reflective call is rethrown as GlobalException with
 * PARAMETER_CONVERSION_FAILED.
 */
package cc.nabi.web.common;

import cc.nabi.web.context.AuthUser;
import cc.nabi.web.context.UserContextHolder;
import cc.nabi.web.exception.GlobalException;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDateTime;

import org.springframework.beans.BeanUtils;

public interface EntityProcessor<E> {

    default E process(Class<E> clazz) {
        try {
            E e = clazz.newInstance();
            BeanUtils.copyProperties(this, e);
            // Each setter is looked up by exact parameter type, so setCreateTime must take
            // LocalDateTime and setDeleted must take Boolean.
            Object createTime = e.getClass().getMethod("getCreateTime").invoke(e);
            // A createTime carried over by the copy is kept, while updateTime is stamped on every
            // call.
            if (createTime == null) {
                e.getClass().getMethod("setCreateTime", LocalDateTime.class).invoke(e, LocalDateTime.now());
            }
            e.getClass().getMethod("setUpdateTime", LocalDateTime.class).invoke(e, LocalDateTime.now());
            Object deleted = e.getClass().getMethod("getDeleted").invoke(e);
            if (deleted == null) {
                e.getClass().getMethod("setDeleted", Boolean.class).invoke(e, false);
            }
            AuthUser user = UserContextHolder.getContext().getUser(AuthUser.class);
            // With no user in this thread's context, createUser and updateUser keep whatever
            // values were copied.
            if (user != null) {
                Object createUser = e.getClass().getMethod("getCreateUser").invoke(e);
                if (createUser == null) {
                    e.getClass().getMethod("setCreateUser", String.class).invoke(e, user.getName());
                }
                e.getClass().getMethod("setUpdateUser", String.class).invoke(e, user.getName());
            }
            return e;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException ex) {
            ex.printStackTrace();
            throw new GlobalException(MsgEnum.PARAMETER_CONVERSION_FAILED);
        }
    }

}
