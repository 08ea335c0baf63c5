/*
 * Runs before each Spring MVC handler and decides, in order, whether to let the request through,
 * redirect it to the login page, or answer 403. Public checks come first, so a public page such as
 * the login page needs no session. The signed-in user comes from UserSessionHelper, and the access
 * checks use PiscesPermissionService and the user's permitted URL list.
 */
package org.obdeno.pisces.user.permission.aop;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.obdeno.pisces.user.permission.controller.DefaultLoginController;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.pisces.user.permission.service.PiscesPermissionService;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.simpleweb.auth.DefaultMethod;
import org.obdeno.simpleweb.auth.PublicMethod;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Public handlers and URLs pass; other routes need a signed-in user, and then a default handler or
 * URL, or one of the user's permitted URLs. superadmin passes everything. Static resources pass.
 */
@Component
public class MvInterceptor implements HandlerInterceptor {
    @Autowired
    private PiscesPermissionService permissionService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (!(handler instanceof HandlerMethod hm)) {
            return true;
        }
        // Strips the context path so that the checks see app-relative URLs; for example,
        // "/app/user/list" under the context "/app" becomes "/user/list".
        String url = request.getRequestURI().substring(request.getContextPath().length());
        if (hm.hasMethodAnnotation(PublicMethod.class) || permissionService.isPublic(url)) {
            return true;
        }
        SystemUser user = UserSessionHelper.getLoginUser();
        if (user == null) {
            // The return URL keeps the context path and the query string, for example
            // "/app/user/list?page=2", and is UTF-8 encoded into the returnUrl parameter.
            String returnUrl = request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
            response.sendRedirect(request.getContextPath() + DefaultLoginController.LoginPageUrl + "?returnUrl="
                    + URLEncoder.encode(returnUrl, StandardCharsets.UTF_8));
            return false;
        }
        // The checks stop at the first match. The permitted list needs an exact URL, so a path
        // with an extra segment or a trailing slash does not match its entry.
        if (hm.hasMethodAnnotation(DefaultMethod.class) || permissionService.isDefault(url)
                || user.getPermitUrlList().contains(url) || "superadmin".equals(user.getUsername())) {
            return true;
        }
        response.sendError(HttpServletResponse.SC_FORBIDDEN, "没有访问权限");
        return false;
    }
}
