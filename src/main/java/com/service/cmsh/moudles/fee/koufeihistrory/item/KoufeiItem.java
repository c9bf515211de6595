/*
 * Renders one deduction-history record as a list row and reports taps on it. The adapter inflates
 * the row from getLayout and wraps it in a CustomViewHolder. bindData then copies the record's
 * fields into the holder's text views. The row root carries its list position as a string tag, so
 * onClick can pass that position and the record to the ItemEvent listener as EVENT_TYPE1. Items
 * built without a listener still show their data but drop clicks.
 */
package com.service.cmsh.moudles.fee.koufeihistrory.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.DoubleUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.fee.koufeihistrory.bean.KoufeiHistroryDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class KoufeiItem extends BaseItem<KoufeiHistroryDTO, KoufeiItem.CustomViewHolder> implements View.OnClickListener {

    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    ImageOptions imageOptions;
    /**
     * Receives row taps; it is null when the item is built with the one-argument constructor, and
     * then onClick does nothing.
     */
    private ItemEvent itemEvent;

    public KoufeiItem(KoufeiHistroryDTO data) {
        super(data);
    }

    public KoufeiItem(KoufeiHistroryDTO data , ItemEvent listener ) {
        super(data);
        this.itemEvent = listener ;
    }


    private void initImageOptions() {
        // 初始化options
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false)//是否切成圆形
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }


    @Override
    public int getLayout() {
        return R.layout.fee_koufeihistory_recview_item;
    }


    /**
     * Looks up the row's views once, so each rebind only sets text.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_root;

        TextView rl_it2_txt;
        TextView rl_it3_txt;
        TextView rl_it4_txt;
        TextView rl_it5_txt;
        TextView rl_it6_txt;
        TextView rl_it7_txt;
        TextView rl_it8_txt;
        TextView rl_it22_txt;
        TextView txt_qq;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_item_root = itemView.findViewById(R.id.rl_item_root);
            txt_qq = itemView.findViewById(R.id.txt_qq);
            rl_it22_txt = itemView.findViewById(R.id.rl_it22_txt);
            rl_it2_txt = itemView.findViewById(R.id.rl_it2_txt);
            rl_it3_txt = itemView.findViewById(R.id.rl_it3_txt);
            rl_it4_txt = itemView.findViewById(R.id.rl_it4_txt);
            rl_it5_txt = itemView.findViewById(R.id.rl_it5_txt);
            rl_it6_txt = itemView.findViewById(R.id.rl_it6_txt);
            rl_it7_txt = itemView.findViewById(R.id.rl_it7_txt);
            rl_it8_txt = itemView.findViewById(R.id.rl_it8_txt);

        }
    }


    @Override
    public void bindData(CustomViewHolder holder, int position) {
        holder.txt_qq.setText(StringUtil.parseStr2(mData.getSerieNo()));//表号

        holder.rl_it22_txt.setText("¥" + DoubleUtil.parseDouble2(mData.getTotalcost(), 2));//保留2位小数
        holder.rl_it2_txt.setText(StringUtil.parseStr2(mData.getOpTime()));
        holder.rl_it3_txt.setText(StringUtil.parseStr2(mData.getSerialno()));
        holder.rl_it4_txt.setText(StringUtil.parseStr2(mData.getStartTime()));
        holder.rl_it5_txt.setText(StringUtil.parseStr2(mData.getSchName()));
        // The unit price and total usage are set as returned, without the parseStr2 pass that the
        // other fields get.
        holder.rl_it6_txt.setText((mData.getDanjia()));
        holder.rl_it7_txt.setText((mData.getTotalUseVlaue()));
        holder.rl_it8_txt.setText(transPayWay(mData.getPayType()));

        holder.rl_item_root.setOnClickListener(this);
        // The tag is rewritten on every bind, so a recycled row reports its current position
        // rather than the one it was first bound at.
        holder.rl_item_root.setTag(String.valueOf(position));

    }

    /**
     * Maps the pay-type code to a label: "0" and any unrecognised code give the account-balance
     * label, and "1" gives the cash label. Surrounding spaces are ignored, so " 1 " reads as cash.
     * The code must be non-null because it is trimmed first.
     */
    private String transPayWay(String text) {
        String s = text.trim();
        String res = "账户余额抵扣";
        if ( s.equals("0") ){
            res =  "账户余额抵扣" ;
        } else if ( s.equals("1")){
            res =  "现金支付";
        }
        return res ;
    }


    @Override
    public void onClick(View view) {
        //通过getTag拿到传入的position
        if (itemEvent!=null){
            // Parsing the tag works because bindData always stores the position as a decimal
            // string.
            itemEvent.event(EVENT_TYPE1, mData, view, Integer.parseInt((String) view.getTag()));
        }
    }
}
