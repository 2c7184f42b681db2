/*
 * Treats null and zero-length strings as empty; a string of spaces is not empty.
 */
package com.dordelia.idream.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
