/*
 * Binds one charge-history record to a list row and reports taps on it. bindData copies the
 * record's fields into the views held by CustomViewHolder. Along the way it turns the numeric pay
 * type and the trade-state code into display labels. It also stores the row's position as a string
 * tag on the root view. onClick reads that tag back and, if an ItemEvent came through the
 * two-argument constructor, forwards EVENT_TYPE1 with the record, the clicked view and the
 * position.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory.bean.ChargeHistroryDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class ChargeItem extends BaseItem<ChargeHistroryDTO, ChargeItem.CustomViewHolder> implements View.OnClickListener {
    public static final int EVENT_TYPE2 = 10002;
    public static final int EVENT_TYPE1 = 10001;
    ImageOptions imageOptions;
    private ItemEvent itemEvent;

    /**
     * With no ItemEvent, onClick ignores taps on the row.
     */
    public ChargeItem(ChargeHistroryDTO data) {
        super(data);
    }

    public ChargeItem(ChargeHistroryDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    /**
     * Runs for each bound row. The listener and tag are set on every bind because a holder can be
     * reused for another position.
     */
    @Override
    public void bindData(CustomViewHolder holder, int position) {
        holder.txt_qq.setText(mData.getUserNickName() + "");
        // The total is shown as a currency sign followed by its double value, so 12.50 is
        // displayed as ¥12.5, because the double form drops trailing zeros.
        holder.rl_it22_txt.setText("¥" + mData.getTotalFee().doubleValue());
        holder.txt_state.setText(transTradeState(mData.getTradeState()));
        holder.rl_it2_txt.setText(StringUtil.parseStr2(mData.getOutTradeNo()));
        holder.rl_it3_txt.setText(StringUtil.parseStr2(mData.getDeviceSerino()));
        holder.rl_it4_txt.setText(StringUtil.parseStr2(mData.getDeviceName()));
        holder.rl_it5_txt.setText(StringUtil.parseStr2(mData.getOpTime()));
        holder.rl_it6_txt.setText(transPaytype(mData.getPayType()));
        holder.rl_it7_txt.setText(StringUtil.parseStr2(mData.getRemark()));


        holder.rl_item_root.setOnClickListener(this);
        // The position is stored as a String so that onClick can turn it back into an int with
        // Integer.parseInt.
        holder.rl_item_root.setTag(String.valueOf(position));
    }


    /**
     * Maps codes 0 to 3 to pay-method labels, following the meanings listed on the DTO's payType
     * field. Any other code gives an empty string.
     */
    private String transPaytype(Integer payType) {
        if (payType == 0) {
            return "现金";
        } else if (payType == 1) {
            return "微信";
        } else if (payType == 2) {
            return "支付宝";
        } else if (payType == 3) {
            return "微信小程序";
        } else
            return "";


    }

    /**
     * Trims the state code, then maps 1 to 5 to order-state labels. Any other value gets the same
     * label as code 3.
     */
    private String transTradeState(String state) {
        state = state.trim();
        if (state.equals("1")) {
            return "下单";
        } else if (state.equals("2")) {
            return "待支付";
        } else if (state.equals("3")) {
            return "已取消";
        } else if (state.equals("4")) {
            return "已完成";
        } else if (state.equals("5")) {
            return "已删除";
        } else {
            return "已取消";
        }
    }

    @Override
    public void onClick(View v) {
        // The cast relies on the String tag set in bindData. This listener only ever sends
        // EVENT_TYPE1.
        if (itemEvent != null)
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
    }

    @Override
    public int getLayout() {
        return R.layout.chargehistory_recview_item;
    }

    /**
     * Looks up each row view once, when the holder is created, so that bindData only has to set
     * text.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_root;
        TextView txt_qq;
        TextView rl_it22_txt;
        TextView txt_state;
        TextView rl_it2_txt;
        TextView rl_it3_txt;
        TextView rl_it4_txt;
        TextView rl_it5_txt;
        TextView rl_it6_txt;
        TextView rl_it7_txt;


        public CustomViewHolder(View view) {
            super(view);
            rl_item_root = view.findViewById(R.id.rl_item_root);
            txt_qq = view.findViewById(R.id.txt_qq);
            rl_it22_txt = view.findViewById(R.id.rl_it22_txt);
            txt_state = view.findViewById(R.id.txt_state);
            rl_it2_txt = view.findViewById(R.id.rl_it2_txt);
            rl_it3_txt = view.findViewById(R.id.rl_it3_txt);
            rl_it4_txt = view.findViewById(R.id.rl_it4_txt);
            rl_it5_txt = view.findViewById(R.id.rl_it5_txt);
            rl_it6_txt = view.findViewById(R.id.rl_it6_txt);
            rl_it7_txt = view.findViewById(R.id.rl_it7_txt);
        }
    }
}
