// stand-in for the maker's core library: the password complexity rule.
package org.obdeno.core.util;

public class PasswordUtil {
    /**
     * At least 8 characters and at least two kinds of: digit, upper case, lower case, special.
     */
    public static boolean isComplexPwd(String pwd) {
        if (pwd == null || pwd.length() < 8) {
            return false;
        }
        int kinds = 0;
        kinds += pwd.chars().anyMatch(Character::isDigit) ? 1 : 0;
        kinds += pwd.chars().anyMatch(Character::isUpperCase) ? 1 : 0;
        kinds += pwd.chars().anyMatch(Character::isLowerCase) ? 1 : 0;
        kinds += pwd.chars().anyMatch(c -> !Character.isLetterOrDigit(c)) ? 1 : 0;
        return kinds >= 2;
    }
}
