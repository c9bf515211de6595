/*
 * Binds each ClearWatchDynamicItem to a list row that shows its title followed by a colon, and its
 * right-hand value tinted with the item's own colour string.
 */
package com.service.cmsh.moudles.device.clear.basequickAdaper;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.service.cmsh.R;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearWatchDynamicItem;

import java.util.List;

/**
 * 更多页面信息适配器
 */
public class MoreInfoItemAdapter extends BaseQuickAdapter<ClearWatchDynamicItem, BaseViewHolder> {
    /**
     * The layout passed in must contain the rl_txt_title and rl_txt_value views that convert
     * fills.
     */
    public MoreInfoItemAdapter(int layoutResId, List<ClearWatchDynamicItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClearWatchDynamicItem dynamicItem) {
        String title = StringUtil.parseStr(dynamicItem.getTitle());
        String rightText = StringUtil.parseStr(dynamicItem.getRightText());
        String rightTextColor = StringUtil.parseStr(dynamicItem.getRightTextColor());
        helper.setText(R.id.rl_txt_title, title+":");
        helper.setText(R.id.rl_txt_value, rightText);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "" or "red1", so each item needs a valid colour like "#FF0000".
        helper.setTextColor(R.id.rl_txt_value, Color.parseColor(rightTextColor));
    }
}
