/*
 * Turns one device account record into a list row and reports its clicks. bindData fills in the
 * serial number and the balance at two decimals, then makes the item the click listener of both
 * the row and the charge button. Each of those views is tagged with the adapter position as a
 * string. onClick reads that tag back and passes the event code, the record, the clicked view and
 * the position to the ItemEvent given in the constructor. Items built without an ItemEvent ignore
 * clicks.
 */
package com.service.cmsh.moudles.fee.deviceaccount.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.DoubleUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.fee.deviceaccount.bean.DeviceAccoutDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class DeviceAccoutItem extends BaseItem<DeviceAccoutDTO,DeviceAccoutItem.CustomViewHolder> implements View.OnClickListener{
    /**
     * This is the code passed to the ItemEvent for every click, whether on the row or on the
     * charge button.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    ImageOptions imageOptions;
    /**
     * Null when the one-argument constructor is used, so onClick then does nothing.
     */
    private ItemEvent itemEvent;
    public DeviceAccoutItem(DeviceAccoutDTO dto) {
        super(dto);
    }
    public DeviceAccoutItem(DeviceAccoutDTO dto,ItemEvent event) {
        super(dto);
        this.itemEvent = event;
    }
    private void initImageOptions(){
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    }


    @Override
    public void bindData(DeviceAccoutItem.CustomViewHolder viewHolder, int position) {
        viewHolder.txt_qq.setText(StringUtil.parseStr2(mData.getSerieNo()));
        // getAccountMoney() must not be null, since doubleValue() is called on it directly, and 2
        // is passed to DoubleUtil as the decimal count.
        viewHolder.txt_money.setText(DoubleUtil.parseDouble2(Double.valueOf(mData.getAccountMoney().doubleValue()),2));
        viewHolder.rl_item_root.setOnClickListener(this);
        // The position is stored as a String because onClick recovers it with Integer.parseInt.
        // Both views get the same tag, so only the View argument tells a row click from a charge
        // click.
        viewHolder.rl_item_root.setTag(position + "");
        viewHolder.btn_charge.setOnClickListener(this);
        viewHolder.btn_charge.setTag(position + "");

    }

    @Override
    public void onClick(View v) {

        if (itemEvent != null) {
            // Any tag that is not a numeric string would make parseInt throw here.
            itemEvent.event(EVENT_TYPE1, mData,v,Integer.parseInt((String)v.getTag()));
        }
    }
    @Override
    public int getLayout() {
        return R.layout.fee_deviceaccout_recview_item;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_root;
        TextView txt_qq;

        TextView txt_money;
        Button btn_charge;
        public CustomViewHolder(View rootView) {
            super(rootView);
            this.rl_item_root = rootView.findViewById(R.id.rl_item_root);
            this.txt_qq = rootView.findViewById(R.id.txt_qq);
            this.txt_money =  rootView.findViewById(R.id.txt_money);
            this.btn_charge = rootView.findViewById(R.id.btn_charge);

        }
    }


}
