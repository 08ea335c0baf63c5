// stand-in for the maker's simpleweb library: the signed-in user in the HTTP session.
package org.obdeno.simpleweb.utils;

import jakarta.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SessionHelper {
    public static final String Session_User = "sessionUser";

    public static HttpSession getSession() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession();
    }

    public static <T> T getSessionUser(Class<T> clazz) {
        return clazz.cast(getSession().getAttribute(Session_User));
    }

    public static void setSessionUser(Object user) {
        getSession().setAttribute(Session_User, user);
    }
}
