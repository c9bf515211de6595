package com.service.cmsh.common.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 浮点数处理工具类
 */
public class NumberFormatUtil {
    // 保留x位小数
    public static double numberFormatDouble(double v,int n) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 with n=2 gives 2.67, not
        // 2.68.
        return new BigDecimal(v).setScale(n,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    // 保留x位小数
    public static float numberFormatFloat(float v,int n) {
        // Plain digits with a dot, as Float.valueOf reads them, whatever the device's locale.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ROOT);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(n);
        return Float.valueOf(nf.format(v));
    }

    public static void main(String[] args) {
    }

}
