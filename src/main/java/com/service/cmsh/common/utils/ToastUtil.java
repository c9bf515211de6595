/*
 * Shows short or long toasts through the shared context held by ContextUtil, skipping any message
 * that StringUtil treats as empty.
 */
package com.service.cmsh.common.utils;

import android.widget.Toast;

public class ToastUtil {
    public static void show(String message) {
        if (StringUtil.isEmpty(message)) {
            return;
        }
        Toast.makeText(ContextUtil.context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message) {
        if (StringUtil.isEmpty(message)) {
            return;
        }
        Toast.makeText(ContextUtil.context, message, Toast.LENGTH_LONG).show();
    }
}
