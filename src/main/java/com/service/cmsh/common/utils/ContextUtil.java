/*
 * Holds the application Context statically for code that has no Context of its own; it is null
 * until init runs.
 */
package com.service.cmsh.common.utils;

import android.content.Context;

/**
 * 全局Context持有者，CmshApp.onCreate 中调用 init 后才能使用 context
 */
public class ContextUtil {

    public static Context context;

    /**
     * 保存应用级 Context（不持有 Activity，避免泄漏）
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
