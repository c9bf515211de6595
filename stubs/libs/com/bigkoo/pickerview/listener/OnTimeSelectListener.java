/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this project
 * from the way the charge history screen calls it. The library itself is not served to this build.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * 时间选择确定后的回调
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
