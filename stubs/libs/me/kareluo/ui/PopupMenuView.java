/*
 * Stand-in for the PopupMenuView library (me.kareluo.ui), written for this project from the way
 * the chat screen calls it. The library itself is not served to this build.
 */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 锚在某个 View 旁边的弹出菜单（PopupWindow），内容是一个 OptionMenuView
 */
public class PopupMenuView extends PopupWindow {

    //setSites 的取值：可相加
    private static final int SITE_ABOVE = 1;
    private static final int SITE_BELOW = 2;

    private final OptionMenuView menuView;
    private OptionMenuView.OnOptionMenuClickListener listener;
    private int sites = SITE_ABOVE | SITE_BELOW;

    public PopupMenuView(Context context) {
        super(context);
        menuView = new OptionMenuView(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        menuView.setBackground(background);
        menuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                boolean handled = listener != null && listener.onOptionMenuClick(position, menu);
                if (handled) {
                    dismiss();
                }
                return handled;
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setMenuItems(List<OptionMenu> menus) {
        menuView.setOptionMenus(menus);
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * 菜单可出现的位置：1 锚点上方，2 锚点下方，3 优先上方、上方放不下时在下方
     */
    public void setSites(int sites) {
        this.sites = sites;
    }

    public void show(View anchor) {
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = menuView.getMeasuredWidth();
        int height = menuView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        boolean above = (sites & SITE_ABOVE) != 0 && ((sites & SITE_BELOW) == 0 || location[1] >= height);
        int xoff = (anchor.getWidth() - width) / 2;
        int yoff = above ? -(anchor.getHeight() + height) : 0;
        showAsDropDown(anchor, xoff, yoff);
    }
}
