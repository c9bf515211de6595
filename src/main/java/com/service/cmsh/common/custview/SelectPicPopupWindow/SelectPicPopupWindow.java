/*
 * Full-screen popup whose inflated menu offers camera, photo and cancel items. The caller's
 * listener gets camera and photo clicks and can tell them apart by the clicked view's id. Cancel
 * and taps on the surrounding area dismiss the popup.
 */
package com.service.cmsh.common.custview.SelectPicPopupWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.service.cmsh.R;

/**
 * 选择头像的底部弹窗：拍照 / 从相册选择 / 取消。
 * 拍照和相册的点击交给调用方处理，取消直接关闭弹窗。
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated without a parent, so the width and height set on the popup below decide its
        // size.
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.custview_selectpic_popwin, null);
        mMenuView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //点击弹窗外的半透明区域关闭
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Matching the parent both ways makes the root cover the screen, so a tap outside the menu
        // items reaches the root's click listener.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The mask color fills the area around the menu.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.views_popup_mask)));
    }
}
