// stand-in for the maker's simpleweb library: the client's address, behind a proxy too.
package org.obdeno.simpleweb.utils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class IpUtils {
    public static String getIp(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (StringUtils.hasText(ip) && !"unknown".equalsIgnoreCase(ip)) {
            return ip.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
