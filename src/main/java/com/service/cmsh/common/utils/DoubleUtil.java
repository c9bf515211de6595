/*
 * Rounds doubles half-up to a fixed number of decimals, either as a number or as text.
 */
package com.service.cmsh.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 小数处理工具类
 */
public class DoubleUtil {

    /**
     * 四舍五入保留 n 位小数；null 按 0 处理，便于调用方直接比较大小
     */
    public static Double parseDouble(Double value, int n) {
        if (value == null) {
            return 0.0;
        }
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 with n =
        // 2 becomes 2.68 instead of slipping to 2.67.
        return BigDecimal.valueOf(value).setScale(n, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 四舍五入保留 n 位小数的文本，如 12.5 保留2位为 "12.50"；null 按 0 显示
     */
    public static String parseDouble2(Double value, int n) {
        if (value == null) {
            value = 0.0;
        }
        // toPlainString keeps trailing zeros and avoids exponent notation.
        return BigDecimal.valueOf(value).setScale(n, RoundingMode.HALF_UP).toPlainString();
    }
}
