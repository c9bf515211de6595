/*
 * Hides the soft keyboard for the window that a given view belongs to.
 */
package com.service.cmsh.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class InputUtil {

    /**
     * 收起 view 所在窗口的软键盘；activity 或 view 为空（页面未附着）时不做处理
     */
    public static void hideInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token tells the input method which window's keyboard to close; flag 0
            // asks for no special hide behavior.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
