/*
 * Masks names and ID card numbers for display.
 */
package com.fenmevel.core.utils;

public class StringUtils {

    /**
     * 只留第一个字，如 张三丰 -> 张**
     */
    public static String maskName(String name) {
        return name.isEmpty() ? name : name.charAt(0) + "*".repeat(name.length() - 1);
    }

    /**
     * 只留前四位和后四位
     */
    public static String maskIdCard(String idCard) {
        // Numbers of eight characters or fewer come back unmasked. An 18-character number keeps
        // its first 4 and last 4 characters and gets 10 stars between them.
        if (idCard.length() <= 8) {
            return idCard;
        }
        return idCard.substring(0, 4) + "*".repeat(idCard.length() - 8) + idCard.substring(idCard.length() - 4);
    }
}
