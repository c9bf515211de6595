package com.service.cmsh.common.utils;

import java.util.List;

/**
 * List工具类
 */
public class ListUtil {

    /**
     * null 或 size 为 0 都返回 true
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
