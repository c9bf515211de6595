/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this project
 * from the way the charge history screen calls it. The library itself is not served to this build.
 */
package com.bigkoo.pickerview.builder;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * 年月日选择框：滚轮式的 DatePickerDialog。按 setType 只显示选中的列，每列后面跟着 setLabel 的单位，
 * 确定后把选中的日期（未显示的字段保持 setDate 的值）交给 OnTimeSelectListener。
 */
public class TimePickerBuilder {

    //DatePicker 滚轮模式下年、月、日三列的 id（android 包）
    private static final String[] COLUMN_IDS = {"year", "month", "day"};

    private final Context context;
    private final OnTimeSelectListener listener;
    //年、月、日、时、分、秒是否显示；时分秒这里没有列
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels = {"", "", "", "", "", ""};
    private boolean centerLabel = true;
    private int dividerColor = Color.LTGRAY;
    private int textColorCenter = Color.BLACK;
    private int textColorOut = Color.GRAY;
    private Calendar date;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /**
     * @param centerLabel true 单位用选中行的颜色，false 用其它行的颜色
     */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return this;
    }

    /**
     * 列与列之间分隔线的颜色
     */
    public TimePickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        return this;
    }

    /**
     * 初始选中的时间，不设为当前时间
     */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public DatePickerDialog build() {
        final Calendar start = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        // Here build returns a platform DatePickerDialog with year, month and day wheels, whereas
        // the library's build returns its own TimePickerView.
        DatePickerDialog dialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar chosen = (Calendar) start.clone();
                        chosen.set(year, month, dayOfMonth);
                        listener.onTimeSelect(chosen.getTime(), view);
                    }
                }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        DatePicker picker = dialog.getDatePicker();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = null;
        for (int i = 0; i < COLUMN_IDS.length; i++) {
            NumberPicker column = picker.findViewById(Resources.getSystem().getIdentifier(COLUMN_IDS[i], "id", "android"));
            row = (LinearLayout) column.getParent();
            if (!type[i]) {
                column.setVisibility(View.GONE);
                continue;
            }
            column.setTextColor(textColorOut);
            for (int j = 0; j < column.getChildCount(); j++) {
                if (column.getChildAt(j) instanceof EditText) {
                    ((EditText) column.getChildAt(j)).setTextColor(textColorCenter);
                }
            }
            TextView label = new TextView(context);
            label.setText(labels[i]);
            label.setTextColor(centerLabel ? textColorCenter : textColorOut);
            label.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            //列和它的单位放进同一格，格与格之间画分隔线
            int index = row.indexOfChild(column);
            ViewGroup.LayoutParams params = column.getLayoutParams();
            row.removeView(column);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.HORIZONTAL);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.addView(column);
            cell.addView(label);
            row.addView(cell, index, params);
        }
        // In this stub the divider color paints lines between the columns, while in the library it
        // colours the lines framing the selected row.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(dividerColor);
        divider.setSize(Math.max(1, (int) density), 1);
        row.setDividerDrawable(divider);
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        return dialog;
    }
}
