/*
 * Keeps an observed view's height matched to the window's visible height and detects a device
 * navigation bar. assistActivity registers a global-layout listener that, after each layout pass,
 * measures the visible display frame, subtracts a fixed offset and writes the result into the
 * view's layout params, requesting layout only when the height changed. The static detection tries
 * a window geometry check first, then a hardware key check, and reports false if either throws.
 */
package com.service.cmsh.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

public class VirtualKeyHelper {

    private static final String TAG = VirtualKeyHelper.class.getSimpleName();

    private View mViewObserved;
    private ViewGroup.LayoutParams frameLayoutParams;
    /**
     * Last height written to the layout params; it starts at 0, so the first layout with a nonzero
     * usable height always applies a resize.
     */
    private int usableHeightPrevious;
    private int upOffset = 0;

    private static void log(String s) {
        Log.d(TAG, s);
    }

    /**
     * @param activityRoot 被观察的视图
     * @param upOffset     从可用高度中扣除的偏移量
     *                     该方法会监听布局变化并调整视图高度
     */
    public static void assistActivity(View activityRoot, int upOffset) {
        // The instance is not stored; the anonymous listener it registers keeps it reachable for
        // as long as the view tree holds that listener.
        new VirtualKeyHelper(activityRoot, upOffset);
    }

    private VirtualKeyHelper(View contentView) {
        mViewObserved = contentView;
        //监听器不会被移除
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                resetLayoutByUsableHeight(computeUsableHeight());
            }
        });
        frameLayoutParams = mViewObserved.getLayoutParams();
    }

    private VirtualKeyHelper(View contentView, int upOffset) {
        this.upOffset = upOffset;
        mViewObserved = contentView;
        //监听器不会被移除
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                resetLayoutByUsableHeight(computeUsableHeight());
            }
        });
        // The same params object is mutated on every resize, so the view must already have layout
        // params when the helper is created.
        frameLayoutParams = mViewObserved.getLayoutParams();
    }

    private void resetLayoutByUsableHeight(int usableHeightSansKeyboard) {
        //重置观察视图的有效高度
        if (usableHeightSansKeyboard != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightSansKeyboard;
            mViewObserved.requestLayout();
            usableHeightPrevious = usableHeightSansKeyboard;
        }
    }

    private int computeUsableHeight() {
        //用来在屏幕中存放可用空间的长方形
        Rect frame = new Rect();
        mViewObserved.getWindowVisibleDisplayFrame(frame);
        // For example, a visible frame from top 0 to bottom 1920 with upOffset 100 gives a usable
        // height of 1820.
        return frame.bottom - frame.top - upOffset;
    }

    private static boolean checkNavigationBarShow(Context context, Window window) {

        boolean show;
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = window.getDecorView();
        Configuration conf = context.getResources().getConfiguration();
        // In landscape the check compares widths: a content width that differs from the real
        // screen width counts as a shown bar. In portrait, a visible frame bottom above the real
        // screen height counts as shown.
        if (Configuration.ORIENTATION_LANDSCAPE == conf.orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            show = (point.x != contentView.getWidth());
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            show = (rect.bottom != point.y);
        }
        return show;
    }

    private static boolean checkDeviceHasNavigationBar2(Context context) {
        boolean hasNavigationBar = false;
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // A device reporting neither a permanent menu key nor a hardware back key is treated as
        // having on-screen keys.
        if (!hasMenuKey && !hasBackKey) {
            //底部有虚拟按键
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * 手机底部有虚拟键
     */
    public static boolean isExsitVirtualKey(Context context, Window window, Context viewContext) {

        //先利用内容高度和屏幕高度做判断，再判断实体按键
        try {
            // The geometry check uses the given context and window, while the key check uses the
            // separate view context. Any exception, such as a missing content view, ends both
            // checks and leads to false.
            if (checkNavigationBarShow(context, window)) {
                log("当前手机存在虚拟按键1！");
                return true;
            }
            if (checkDeviceHasNavigationBar2(viewContext)) {
                log("当前手机存在虚拟按键2！");
                return true;
            }
        } catch (Exception e) {
        }
        log("当前手机不存在虚拟按键！");
        return false;
    }
}
