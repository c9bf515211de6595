/*
 * Uses an InputMethodManager obtained once in the constructor to show or hide the keyboard for a
 * given EditText.
 */
package com.service.cmsh.common.utils.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示和隐藏
 */
public class SoftKeyboardHelper {

    private InputMethodManager inputMethodManager;

    public SoftKeyboardHelper(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 为 editText 弹出软键盘
     */
    public void showSoftKeyboard(EditText editText) {
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
        // decline it; the EditText should have focus.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 收起 editText 所在窗口的软键盘
     */
    public void hideSoftKeyboard(EditText editText) {
        // Flag 0 hides the keyboard however it was opened.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
