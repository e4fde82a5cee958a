/*
 * Used as the JWT payload and context user; id and name feed operation logs, the two sets feed
 * permission checks.
 */
package cc.nabi.web.context;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

/**
 * 登录用户；权限集合默认为空，没有权限的用户被拒绝
 */
@Data
public class AuthUser {
    private String id;
    private String name;
    private Set<String> menuPermission = new HashSet<>();
    private Set<String> buttonPermission = new HashSet<>();
}
