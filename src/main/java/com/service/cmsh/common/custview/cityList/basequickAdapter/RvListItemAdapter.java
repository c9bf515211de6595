/*
 * Renders each RvRet as one text row in a list that picks housing levels step by step. The caller
 * sets the level with setIndex before rows are bound. convert uses index to choose which field and
 * suffix to show. For the third level it reads the shared static SlectedataConstant.unitBlockTag
 * instead of the item's own tag. Highlight colours follow the item's checked flag.
 */
package com.service.cmsh.common.custview.cityList.basequickAdapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.service.cmsh.R;
import com.service.cmsh.common.custview.cityList.SlectedataConstant;
import com.service.cmsh.common.custview.cityList.bean.RvRet;
import com.service.cmsh.common.utils.StringUtil;

import java.util.List;

public class RvListItemAdapter extends BaseQuickAdapter<RvRet, BaseViewHolder> {

    private int index = 1; //1:小区 2:单元/栋 3:栋/单元 4:楼层 5：房号

    public RvListItemAdapter(int layoutResId, List<RvRet> data) {
        super(layoutResId, data);
    }

    /**
     * Affects only rows bound afterwards; rows already on screen keep their text until they are
     * bound again.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, RvRet item) {
        if (index == 1) {
            helper.setText(R.id.tv_list, StringUtil.parseStr(item.getXiaoquName()));
        } else if (index == 2) {
            // Tags 1 and 4 get the 单元 suffix and tags 2 and 3 get 栋, so unitDesc 3 with tag 2
            // shows 3栋.
            if (item.getUnitBlockTag() == 1) {
                helper.setText(R.id.tv_list, item.getUnitDesc() + "单元");
            } else if (item.getUnitBlockTag() == 2) {
                helper.setText(R.id.tv_list, item.getUnitDesc() + "栋");
            } else if (item.getUnitBlockTag() == 3) {
                helper.setText(R.id.tv_list, item.getUnitDesc() + "栋");
            } else if (item.getUnitBlockTag() == 4) {
                helper.setText(R.id.tv_list, item.getUnitDesc() + "单元");
            }
        } else if (index == 3) {
            // This level reads the global tag, so every row here gets the same suffix whatever its
            // own unitBlockTag holds.
            if (SlectedataConstant.unitBlockTag == 3) {
                helper.setText(R.id.tv_list, item.getBlockDesc() + "单元");
            } else if (SlectedataConstant.unitBlockTag == 4) {
                helper.setText(R.id.tv_list, item.getBlockDesc() + "栋");
            }
        } else if (index == 4) {
            helper.setText(R.id.tv_list, item.getStorey() + "层");
        } else if (index == 5) {
            // Concatenating with an empty string turns the Integer room into text.
            helper.setText(R.id.tv_list, "" + item.getRoom());
        }

        // Both branches set both colours because views are recycled; otherwise a row that was once
        // checked would keep its highlight.
        if (item.isChecked()) {
            helper.setBackgroundColor(R.id.tv_list, Color.parseColor("#dbdadb"));
            helper.setTextColor(R.id.tv_list, Color.parseColor("#3399FF"));
        } else {
            helper.setBackgroundColor(R.id.tv_list, Color.parseColor("#FFFFFF"));
            helper.setTextColor(R.id.tv_list, Color.parseColor("#6C6C6D"));
        }

    }

}
