/*
 * Binds one warning record to a list row showing device type, serial number, warning time and
 * warning content, and passes row taps on to an optional ItemEvent. bindData stores the row's
 * adapter position as a string tag on the root view, and onClick reads that tag back, parses it
 * and sends it with the record under EVENT_TYPE1. An item built with the one-argument constructor
 * has no ItemEvent, so its taps do nothing.
 */
package com.service.cmsh.moudles.device.warm.item;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.warm.bean.WarnDTO;

import org.xutils.image.ImageOptions;

/**
 * 设备预警
 */
public class WarnItem extends BaseItem<WarnDTO, WarnItem.CustomViewHolder> implements View.OnClickListener {

    /**
     * EVENT_TYPE1 is the only code that onClick sends. EVENT_TYPE2 and EVENT_TYPE3 are not sent
     * from this class.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    public static final int EVENT_TYPE3 = 10003;
    /**
     * Stays null when the one-argument constructor is used, which is why onClick checks it before
     * calling.
     */
    private ItemEvent itemEvent;


    public WarnItem(WarnDTO data) {
        super(data);

    }

    /**
     * The screen uses this constructor so that a tapped row reports back to its handler.
     */
    public WarnItem(WarnDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    /**
     * Each time the adapter binds a row, the same item registers itself as the row's click
     * listener and refreshes the position tag.
     */
    @Override
    public void bindData(CustomViewHolder holder, int position) {
        holder.rl_it11_txt.setText(StringUtil.parseStr2(mData.getDeviceType()));
        holder.rl_it22_txt.setText(StringUtil.parseStr2(mData.getSerieNo()));
        holder.rl_it33_txt.setText(StringUtil.parseStr2(mData.getWarnTime()));
        holder.rl_it44_txt.setText(StringUtil.parseStr2(mData.getWarnContent()));
        holder.rl_item_root.setOnClickListener(this);
        // The tag must be a String because onClick casts it to String before Integer.parseInt. A
        // row bound at position 3 gets the tag "3" and reports 3 when tapped.
        holder.rl_item_root.setTag(String.valueOf(position));
    }

    private String transDevType(String devType) {
        String dt = "";
        devType = devType.trim();
        if (devType.equals("1")) {
            dt = "水表";
        } else if (devType.equals("1")) {
            dt = "净水器";
        } else if (devType.equals("0")) {
            dt = "净水器";
        } else
            dt = "水表";
        return dt;
    }

    @Override
    public int getLayout() {
        return R.layout.device_warn_recview_item;
    }


    /**
     * Looks up the root layout and the four text views once per inflated row, so bindData only has
     * to set their text.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        //cep布局跟对象
        RelativeLayout rl_item_root;
        //cep布局的组件
        TextView rl_it11_txt, rl_it22_txt, rl_it33_txt, rl_it44_txt;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_item_root = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            rl_it11_txt = (TextView) itemView.findViewById(R.id.rl_it11_txt);
            rl_it22_txt = (TextView) itemView.findViewById(R.id.rl_it22_txt);
            rl_it33_txt = (TextView) itemView.findViewById(R.id.rl_it33_txt);
            rl_it44_txt = (TextView) itemView.findViewById(R.id.rl_it44_txt);
        }


    }

    @Override
    public void onClick(View v) {

        // Only the root layout gets this listener, so the switch acts on R.id.rl_item_root alone.
        switch (v.getId()) {
            case R.id.rl_item_root:

                if (itemEvent != null)
                    itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));

                break;

        }
    }

    ImageOptions imageOptions;
}
