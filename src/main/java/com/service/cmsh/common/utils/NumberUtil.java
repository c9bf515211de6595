/*
 * Checks whether a string is a plain decimal number.
 */
package com.service.cmsh.common.utils;

import java.util.regex.Pattern;

/**
 * 数字判断工具类
 */
public class NumberUtil {

    /**
     * 非负的整数或小数，如 "20"、"12.34"；空串、负数、"1."、".5" 都不算
     */
    public static boolean isNumeric(String str) {
        if (StringUtil.isEmpty(str)) {
            return false;
        }
        // Whitespace around the number is trimmed first, so " 12.5 " passes.
        return Pattern.matches("[0-9]+(\\.[0-9]+)?", str.trim());
    }
}
