/*
 * Base for dialog fragments whose layout comes from the subclass. onCreate drops the title bar,
 * onCreateView inflates setUpLayoutId() and passes a ViewHolder to convertView, and onStart sizes
 * the window. The chained setters only store values in fields that subclasses read inside
 * convertView. They therefore take effect only when called before the view is created, normally
 * before show. The margin is applied to the window width each time the dialog starts.
 */
package com.service.cmsh.common.custview.commondialog.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 对话框基类：子类给出布局(setUpLayoutId)并在 convertView 里绑定内容；
 * 标题、内容、按钮文字/颜色/监听由链式 set 方法设置。
 */
public abstract class BaseDialog extends DialogFragment {

    /** 对话框左右边距，单位dp */
    private int margin;

    /**
     * Title and message fields that subclasses bind. colorMsgSp carries styled text for layouts
     * that show clickable spans through ViewHolder.setSpannableString.
     */
    protected String title;
    protected boolean titlebold = false;
    protected int titleColor = -1;
    protected String msg;
    protected SpannableString colorMsgSp;

    protected String okButtonName;
    protected int okButtonColor = -1;
    protected View.OnClickListener okListener;

    protected boolean canceButtonVisible = false;
    protected String canceButtonName;
    protected int cancelButtonColor = -1;
    protected View.OnClickListener cancelListener;

    /**
     * Layout resource id inflated in onCreateView, asked for once per view creation.
     */
    public abstract int setUpLayoutId();

    /**
     * Gets a holder around the freshly inflated root, plus this dialog. It runs each time the view
     * is created, so its bindings are redone after the fragment is recreated.
     */
    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title feature is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setUpLayoutId(), container, false);
        // Runs before the view is returned, so all texts and listeners are in place before the
        // dialog appears.
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and there is then no
        // window to size.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent so only the layout's own background shows, without the default window
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                    getResources().getDisplayMetrics());
            // Width is the screen width minus the margin on both sides. Margin 30dp at density 3
            // is 90px, so a 1080px screen gives 900px; margin 0 spans the full width.
            params.width = getResources().getDisplayMetrics().widthPixels - 2 * marginPx;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public BaseDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * false 时点击外部和返回键都不关闭，只能通过按钮关闭
     */
    public BaseDialog setOutCancel(boolean outCancel) {
        // Maps onto DialogFragment.setCancelable, which governs both touch-outside and the back
        // key.
        setCancelable(outCancel);
        return this;
    }

    public BaseDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseDialog setTitleBold(boolean titlebold) {
        this.titlebold = titlebold;
        return this;
    }

    public BaseDialog setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public BaseDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public BaseDialog setColorMsgSp(SpannableString colorMsgSp) {
        this.colorMsgSp = colorMsgSp;
        return this;
    }

    public BaseDialog setOkButtonName(String okButtonName) {
        this.okButtonName = okButtonName;
        return this;
    }

    public BaseDialog setOkButtonColor(int okButtonColor) {
        this.okButtonColor = okButtonColor;
        return this;
    }

    public BaseDialog setOkButtonLisenner(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public BaseDialog setCanceButtonVisible(boolean canceButtonVisible) {
        this.canceButtonVisible = canceButtonVisible;
        return this;
    }

    public BaseDialog setCanceButtonName(String canceButtonName) {
        this.canceButtonName = canceButtonName;
        return this;
    }

    public BaseDialog setCancelButtonLisenner(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public void show(FragmentManager manager) {
        // The tag is the current time in milliseconds, so repeated shows get different tags and an
        // earlier instance cannot be found by a fixed tag.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
    }
}
