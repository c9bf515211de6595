/*
 * Null-safe emptiness check for lists, with the same result as ListUtil.isEmpty.
 */
package com.service.cmsh.common.utils;

import java.util.List;

/**
 * 数据判断工具类
 */
public class DataUtil {

    /**
     * null 或没有元素都算空
     */
    public static boolean listEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
