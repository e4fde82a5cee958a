/*
 * Covers the round trip of a user through a JWT into the thread's context, failures from a wrong
 * secret or an expired token, and the ordering of snowflake ids.
 */
package cc.nabi.web.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cc.nabi.web.common.JwtUtil;
import cc.nabi.web.common.SnowFlakeUtil;

import java.util.Base64;
import java.util.Set;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.SignatureException;
import org.junit.jupiter.api.Test;

class UserContextHolderTest {

    /**
     * The secret is Base64-encoded before being given to JwtUtil, both for signing and for
     * parsing.
     */
    private static final String SECRET = Base64.getEncoder().encodeToString("a test secret of 32 bytes or more".getBytes());

    @Test
    void parsedTokenUserReadsBackFromContext() {
        AuthUser user = new AuthUser();
        user.setId("1");
        user.setName("alice");
        user.setMenuPermission(Set.of("note"));
        String token = JwtUtil.generateToken(user, 60000L, SECRET);
        // The parsed payload is stored as returned, and getUser converts it back into AuthUser.
        // Equality shows that id, name and the permission set all survived the token.
        UserContextHolder.getContext().setUser(JwtUtil.parseToken(token, SECRET));
        assertEquals(user, UserContextHolder.getContext().getUser(AuthUser.class));
        UserContextHolder.clearContext();
        assertNull(UserContextHolder.getContext().getUser(AuthUser.class));
    }

    @Test
    void wrongSecretAndExpiredTokenThrow() {
        String token = JwtUtil.generateToken(new AuthUser(), 60000L, SECRET);
        String other = Base64.getEncoder().encodeToString("another secret of 32 bytes or so".getBytes());
        assertThrows(SignatureException.class, () -> JwtUtil.parseToken(token, other));
        // A lifetime of -1000 ms gives a token that has already expired when parsed.
        String expired = JwtUtil.generateToken(new AuthUser(), -1000L, SECRET);
        assertThrows(ExpiredJwtException.class, () -> JwtUtil.parseToken(expired, SECRET));
    }

    @Test
    void snowflakeIdsIncrease() {
        long first = SnowFlakeUtil.getLongId();
        long second = SnowFlakeUtil.getLongId();
        String third = SnowFlakeUtil.getStringId();
        // Three consecutive ids must rise, whether read as long or as string.
        assertEquals(true, first < second && second < Long.parseLong(third));
    }
}
