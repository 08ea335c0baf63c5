// stand-in for the maker's core library: salted MD5 digest of a password, as lower-case hex.
package org.obdeno.core.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class MD5 {
    private static final String Default_Salt = "pisces";

    public static String md5WithDefaultSalt(String text) {
        return DigestUtils.md5DigestAsHex((text + Default_Salt).getBytes(StandardCharsets.UTF_8));
    }
}
