/*
 * Issues and reads HS256-signed JWTs whose "user" claim carries the given object as a JSON string.
 * parseToken checks the signature and expiry, then parses that claim back into generic maps and
 * lists rather than the original class.
 */
package cc.nabi.web.common;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.DefaultClaims;

import java.util.Date;
import java.util.UUID;

public class JwtUtil {
    public static String generateToken(Object user, Long expired, String jwtSecret) {
        SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;
        Date now = new Date(System.currentTimeMillis());
        // expired is in milliseconds; 3600000 gives a token valid for one hour.
        Date expDate = new Date(now.getTime() + expired);
        // 直接输出为JSON，在别的地方转换回来。
        Claims claims = new DefaultClaims();
        claims.put("user", JsonProcessor.toJson(user));
        // setClaims comes first so the id, issue time and expiry set afterwards are added to that
        // claims map instead of being replaced by it.
        JwtBuilder builder = Jwts.builder()
                .setClaims(claims)
                // 这个ID是JWT的唯一标识，取随机 UUID
                .setId(UUID.randomUUID().toString().replace("-", ""))
                .setIssuedAt(now)
                .signWith(signatureAlgorithm, jwtSecret)
                .setExpiration(expDate);
        return builder.compact();
    }

    /**
     * 如果失败，会抛出异常；失败情况主要为：
     * 签名不对（SignatureException），
     * 过期（ExpiredJwtException），
     * 格式不对（MalformedJwtException）
     */
    public static Object parseToken(String token, String jwtSecret) {
        Claims claims = Jwts.parser().setSigningKey(jwtSecret).parseClaimsJws(token).getBody();
        return JsonProcessor.toObject((String) claims.get("user"), Object.class);
    }
}
