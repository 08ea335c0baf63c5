/*
 * Keeps token-based logins in a static, process-wide map from random UUID tokens to users. The
 * current user is found by reading the user-token header of the request bound to the current
 * thread. addSessionUser issues a token at login, and getSessionUser and removeSessionUser look up
 * or drop the entry for the token the request carries.
 */
package org.obdeno.pisces.user.permission.service;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class TokenSessionManager {

    //固定的Token头部名称
    private final static String tokenName = "user-token";

    /**
     * Token登陆的用户列表
     */
    private static Map<String, SystemUser> sessionUsers = Collections.synchronizedMap(new HashMap<>());

    /**
     * 获取当前请求对象
     */
    public synchronized static HttpServletRequest getRequest() {
        // Works only on a thread that is handling a request; the assert checks for null only when
        // assertions are enabled.
        ServletRequestAttributes sra = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes());
        assert sra != null;
        return sra.getRequest();
    }

    public static String getToken() {
        HttpServletRequest request = getRequest();
        return request.getHeader(tokenName);
    }

    public static boolean isEnableToken() {
        HttpServletRequest request = getRequest();
        if (request.getHeader(tokenName) == null)
            return false;
        else
            return true;
    }

    public static String addSessionUser(SystemUser su) {
        String token = UUID.randomUUID().toString();
        sessionUsers.put(token, su);
        return token;
    }

    /**
     * Without the header the key is null and nothing is removed.
     */
    public static void removeSessionUser() {
        sessionUsers.remove(getToken());
    }

    public static SystemUser getSessionUser() {
        return sessionUsers.get(getToken());
    }
}
