/*
 * Wraps an inflated dialog root and looks up child views by id on demand, caching each lookup so
 * later setters reuse the same view. Every setter returns the holder so calls chain. Each setter
 * assumes the id exists in the layout with the expected widget type.
 */
package com.service.cmsh.common.custview.commondialog.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 对话框布局的控件持有者，按id缓存控件并提供链式设置方法。
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View view) {
        this.convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id stores null, and the null check then repeats findViewById on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: a wrong target type shows up as a ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public ViewHolder setTextBold(int viewId, boolean bold) {
        TextView textView = getView(viewId);
        textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    /**
     * 显示带样式的文字，其中的可点击片段（ClickableSpan）可以点击
     */
    public ViewHolder setSpannableString(int viewId, SpannableString spannableString) {
        TextView textView = getView(viewId);
        textView.setText(spannableString);
        // LinkMovementMethod routes touches to ClickableSpan objects; without it the spans render
        // but ignore taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉点击时的背景色
        textView.setHighlightColor(Color.TRANSPARENT);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE rather than INVISIBLE, so a hidden view gives up its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
