/*
 * Binds one pay-history record to a list row and forwards clicks on that row. bindData fills the
 * holder's text views from the record and turns the numeric pay type and the string trade state
 * into display labels. It also stores the row position as the root view's tag. onClick reads that
 * tag back and passes it, with the record and EVENT_TYPE1, to the ItemEvent given at construction.
 * The holder finds its views in the layout that getLayout names.
 */
package com.service.cmsh.moudles.fee.payhistory.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.fee.payhistory.bean.PayHistroryDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class PayItem extends BaseItem<PayHistroryDTO,PayItem.CustomViewHolder> implements View.OnClickListener {
    /**
     * Event code passed to ItemEvent when the row root is clicked; onClick sends only this value.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;


    ImageOptions imageOptions;
    /**
     * Null when the one-argument constructor is used, and then clicks on the row do nothing.
     */
    private ItemEvent itemEvent;//Item点击事件

    public PayItem(PayHistroryDTO payHistroryDTO, ItemEvent itemEvent) {
        super(payHistroryDTO);
        this.itemEvent = itemEvent;
    }

    public PayItem(PayHistroryDTO data) {
        super(data);
    }

    /**
     * Builds 80dp square, center-cropped, non-circular image options into imageOptions.
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public void bindData(CustomViewHolder vh, int position) {
        // String concatenation makes a null user name show as the text "null" instead of failing.
        vh.txt_qq.setText(""+mData.getUserName());
        // The fee is shown as its double value after a yuan sign, so 12.50 displays as ¥12.5 and 3
        // as ¥3.0.
        vh.rl_it22_txt.setText("¥"+mData.getTotalFee().doubleValue());
        vh.txt_state.setText(transTradeState(mData.getTradeState()));
        vh.rl_it2_txt.setText(StringUtil.parseStr2(mData.getOutTradeNo()));
        vh.rl_it3_txt.setText(StringUtil.parseStr2(mData.getDeviceSerino()));
        vh.rl_it4_txt.setText(StringUtil.parseStr2(mData.getDeviceName()));
        vh.rl_it5_txt.setText(StringUtil.parseStr2(mData.getCreatTime()));
        vh.rl_it6_txt.setText(StringUtil.parseStr2(mData.getPayTime()));
        vh.rl_it7_txt.setText(transPaytype(mData.getPayType()));
        vh.rl_item_root.setOnClickListener(this);
        // The position is stored as a decimal string because onClick parses it back with
        // Integer.parseInt, and a tag in any other form would throw there.
        vh.rl_item_root.setTag(String.valueOf(position));//点击时据此取回位置
    }
    /**
     * Maps pay type 0 to cash, 1 to WeChat, 2 to Alipay and 3 to WeChat mini program, and any
     * other number to an empty label. Each comparison unboxes the Integer.
     */
    private String transPaytype(Integer payType) {
            if(payType==0){
                return "现金";
            }else if(payType==1){
                return "微信";
            } else if (payType == 2) {
                return "支付宝";
            } else if(payType==3){
                return "微信小程序";
            }
        return "";
    }

    /**
     * 将tradeState转换
     * @param state
     * @return
     */
    private String transTradeState(String state) {
            // Surrounding whitespace is trimmed first, so " 4 " still maps to the completed label.
            String state2=state.trim();
            if(state2.equals("1")){
                return "下单";
            }else if(state2.equals("2")){
                return "待支付";
            }else if(state2.equals("3")){
                return "已取消";
            }else if(state2.equals("4")){
                return "已完成";
            }else if(state2.equals("5")){
                return "已删除";
            }
        // Any code outside 1 to 5 falls back to the same cancelled label as code 3.
        return "已取消";
    }

    /**
     * Item本身的点击事件回调
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (itemEvent != null) {
            // The position comes from the tag that bindData set on the row root.
            itemEvent.event(EVENT_TYPE1, mData, view, Integer.parseInt((String) view.getTag()));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fee_payhistory_recview_item;
    }




    /**
     * Holds the row's views so that bindData does no lookups. Every id it looks up must exist in
     * the layout that getLayout returns.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_root; //父容器
        TextView txt_qq; //用户名称
        TextView rl_it22_txt; //支付金额
        TextView txt_state; //支付状态
        TextView rl_it2_txt; //支付订单号
        TextView rl_it3_txt; //设备序列号
        TextView rl_it4_txt; //设备名称
        TextView rl_it5_txt; //创建时间
        TextView rl_it6_txt; //支付时间
        TextView rl_it7_txt; //支付方式

        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_item_root=itemView.findViewById(R.id.rl_item_root);
            txt_qq=itemView.findViewById(R.id.txt_qq);
            rl_it22_txt=itemView.findViewById(R.id.rl_it22_txt);
            txt_state=itemView.findViewById(R.id.txt_state);
            rl_it2_txt=itemView.findViewById(R.id.rl_it2_txt);
            rl_it3_txt=itemView.findViewById(R.id.rl_it3_txt);
            rl_it4_txt=itemView.findViewById(R.id.rl_it4_txt);
            rl_it5_txt=itemView.findViewById(R.id.rl_it5_txt);
            rl_it6_txt=itemView.findViewById(R.id.rl_it6_txt);
            rl_it7_txt=itemView.findViewById(R.id.rl_it7_txt);
        }
    }
}
