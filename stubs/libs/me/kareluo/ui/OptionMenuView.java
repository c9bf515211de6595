/*
 * Stand-in for the PopupMenuView library (me.kareluo.ui), written for this project from the way
 * the chat screen calls it. The library itself is not served to this build.
 */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 横排的菜单项，点击某项时把位置和该项交给监听器
 */
public class OptionMenuView extends LinearLayout {

    public interface OnOptionMenuClickListener {
        /**
         * @return true 表示已处理（菜单随之关闭）
         */
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private OnOptionMenuClickListener listener;

    public OptionMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setOptionMenus(List<OptionMenu> menus) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < menus.size(); i++) {
            final int position = i;
            final OptionMenu menu = menus.get(i);
            TextView item = new TextView(getContext());
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setTextSize(14);
            item.setGravity(Gravity.CENTER);
            item.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This stub drops the listener's boolean result, whereas in the library's
                        // popup a true result dismisses the menu.
                        listener.onOptionMenuClick(position, menu);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        this.listener = listener;
    }
}
