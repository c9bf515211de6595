/*
 * Compound title bar that inflates its layout into itself and keeps references to five text views:
 * back, title, right text, right dot and right date. Callers toggle each item with its show and
 * hide methods and attach click listeners one by one. Each item's starting visibility is whatever
 * the layout declares. Hiding uses GONE, so a hidden item frees its space in the bar.
 */
package com.service.cmsh.common.custview.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.common.utils.StringUtil;

/**
 * 蓝色标题栏：左侧返回、中间标题、右侧文字、右侧更多(点)、右侧日期。
 * 默认只显示返回和标题，右侧各项由 show/hide 控制。
 */
public class TitleBarBlue extends RelativeLayout {

    private TextView leftTxt;
    private TextView titleTxt;
    private TextView rightTxt;
    private TextView rightDot;
    private TextView rightDate;

    public TitleBarBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated children direct content of this RelativeLayout, so
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.custview_titlebar_blue, this, true);
        leftTxt = findViewById(R.id.titlebar_left_txt);
        titleTxt = findViewById(R.id.titlebar_title_txt);
        rightTxt = findViewById(R.id.titlebar_right_txt);
        rightDot = findViewById(R.id.titlebar_right_dot);
        rightDate = findViewById(R.id.titlebar_right_date);
    }

    public void showLeft() {
        leftTxt.setVisibility(View.VISIBLE);
    }

    public void hideLeft() {
        leftTxt.setVisibility(View.GONE);
    }

    /**
     * 返回文字为空时显示“返回”
     */
    public void setLeftText(String text) {
        // Null or empty text falls back to the string resource, so the back item never shows
        // blank.
        if (StringUtil.isEmpty(text)) {
            leftTxt.setText(R.string.views_title_back);
        } else {
            leftTxt.setText(text);
        }
    }

    public void setLeftClick(View.OnClickListener listener) {
        leftTxt.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        // The text is set as given, with no fallback as in setLeftText.
        titleTxt.setText(text);
    }

    public void showRight() {
        rightTxt.setVisibility(View.VISIBLE);
    }

    public void hideRight() {
        rightTxt.setVisibility(View.GONE);
    }

    public void setRightText(String text) {
        rightTxt.setText(text);
    }

    public void setRightTextSize(float size) {
        // TextView.setTextSize(float) takes sp units, e.g. 14 means 14sp.
        rightTxt.setTextSize(size);
    }

    public void setRightClick(View.OnClickListener listener) {
        rightTxt.setOnClickListener(listener);
    }

    public void showRightDot() {
        rightDot.setVisibility(View.VISIBLE);
    }

    public void hideRightDot() {
        rightDot.setVisibility(View.GONE);
    }

    public void setRightDotClick(View.OnClickListener listener) {
        rightDot.setOnClickListener(listener);
    }

    public void showRightDate() {
        rightDate.setVisibility(View.VISIBLE);
    }

    public void hideRightDate() {
        rightDate.setVisibility(View.GONE);
    }

    public void setRightDateClick(View.OnClickListener listener) {
        rightDate.setOnClickListener(listener);
    }
}
