/*
 * Stand-in for LoadingView from the app maker's own base library (com.service.baselibrary), which
 * is not part of this repository. Written for this project from the way BaseActivity and
 * BaseFragment call it.
 */
package com.service.baselibrary.custview.loadingview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全局唯一的加载框：转圈加一行提示文字
 */
public class LoadingView {

    private static LoadingView instance;

    private Dialog dialog;
    private Context dialogContext;
    private TextView messageView;

    private LoadingView() {
    }

    public static synchronized LoadingView getInstance() {
        if (instance == null) {
            instance = new LoadingView();
        }
        return instance;
    }

    /**
     * 显示加载框；同一页面已在显示时只更新文字
     */
    public void showLoading(Context context, String msg) {
        if (dialog != null && dialog.isShowing() && dialogContext == context) {
            messageView.setText(msg);
            return;
        }
        hideLoading();

        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (20 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setText(msg);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(15);
        messageView.setPadding((int) (12 * density), 0, 0, 0);
        layout.addView(messageView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialogContext = context;
        dialog.show();
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        dialogContext = null;
        messageView = null;
    }
}
