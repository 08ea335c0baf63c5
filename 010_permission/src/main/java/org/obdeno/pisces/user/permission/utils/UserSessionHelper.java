/*
 * Static accessors for the logged-in user: the user id comes from a userId request header, while
 * the SystemUser object and per-group menu trees live in the HTTP session through SessionHelper.
 */
package org.obdeno.pisces.user.permission.utils;

import jakarta.servlet.http.HttpServletRequest;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.simpleweb.utils.SessionHelper;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class UserSessionHelper {

    public static Long getUserId() {
        ServletRequestAttributes sra = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes());
        assert sra != null;
        HttpServletRequest req = sra.getRequest();
        // A missing or empty header throws a BusinessException asking the user to log in, and a
        // non-numeric value makes parseLong throw NumberFormatException.
        String userIdString = req.getHeader("userId");
        if (!StringUtils.hasLength(userIdString)) {
            throw new BusinessException("请先登录");
        }
        return Long.parseLong(userIdString);
    }

    public static SystemUser getLoginUser() {
        return SessionHelper.getSessionUser(SystemUser.class);
    }

    public static void setLoginUser(SystemUser user) {
        SessionHelper.setSessionUser(user);
    }

    public static Long getLoginUid() {
        // Both this and getLoginAccount dereference the session user directly, so they need a
        // logged-in user.
        return getLoginUser().getId();
    }

    public static String getLoginAccount() {
        return getLoginUser().getUsername();
    }

    /**
     * The user's menu tree of a group, kept in his session; typed loosely so that this module does
     * not depend on the menu frame.
     */
    public static Object getMenuTree(String group) {
        // Each group has its own attribute; for example, group "admin" is stored under
        // "menuTree_admin".
        return SessionHelper.getSession().getAttribute("menuTree_" + group);
    }

    public static void setMenuTree(String group, Object tree) {
        SessionHelper.getSession().setAttribute("menuTree_" + group, tree);
    }

    public static void remove() {
        // Only the sessionUser attribute is removed, so menu trees stay in the session.
        SessionHelper.getSession().removeAttribute("sessionUser");
    }

}
