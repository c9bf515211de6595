/*
 * One row in a RecyclerView list of feedback entries. bindData fills the holder's text views from
 * AdviseDTO, mapping type and status codes to labels. It stores the position as a String tag on
 * the row root and registers this item as its click listener. onClick reads the tag back and
 * forwards EVENT_TYPE1 with the data and position to the ItemEvent, if one was given.
 * CustomViewHolder looks each view up once per inflated row.
 */
package com.service.cmsh.moudles.user.advise.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.advise.bean.AdviseDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class AdviseItem extends BaseItem<AdviseDTO, AdviseItem.CustomViewHolder> implements View.OnClickListener {
    /**
     * Event code sent when the row root is tapped.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    /**
     * Null when built with the one-argument constructor; taps are then ignored.
     */
    private ItemEvent itemEvent;
    ImageOptions imageOptions;

    public AdviseItem(AdviseDTO data) {
        super(data);
    }

    public AdviseItem(AdviseDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

    }

    @Override
    public int getLayout() {
        return R.layout.user_advise_recview_item;
    }

    @Override
    public void bindData(CustomViewHolder holder, int position) {

        // Concatenating with "" shows a null field as the text null instead of throwing.
        holder.txt_qq.setText("" + mData.getUserName());
        holder.txt_create_time.setText("" + mData.getCreateTime());
        holder.txt_state.setText("" + transStatus(mData.getStatus()));
        holder.txt_content.setText("" + mData.getContent());
        // Chooses the id prefix: "1" gives 意见ID, "2" gives 投诉ID, anything else, including "0",
        // gives 问题ID.
        String val = StringUtil.parseStr2(mData.getType());
        if(val.equals("1")){
            holder.txt_id.setText("意见ID:"+mData.getId());
        }else if(val.equals("2")){
            holder.txt_id.setText("投诉ID:"+mData.getId());
        } else {
            holder.txt_id.setText("问题ID:"+mData.getId());
        }
        // getType must be non-null here, because transtype calls trim on it.
        holder.txt_type.setText("问题类型:" + transtype(mData.getType()));

        holder.rl_item_root.setOnClickListener(this);
        // The tag is rewritten on every bind, so a recycled view reports its current position, not
        // an old one.
        holder.rl_item_root.setTag(String.valueOf(position));
    }

    /**
     * The input is trimmed first, so " 2 " maps to 投诉举报; "0" maps to 客服服务, and "1" or any unknown
     * code maps to 意见反馈.
     */
    private String transtype(String o) {
        String temp = o.trim();
        if (temp.equals("0"))
            return "客服服务";
        else if (temp.equals("1"))
            return "意见反馈";
        else if (temp.equals("2"))
            return "投诉举报";
        else
            return "意见反馈";
    }

    /**
     * Only "1" counts as handled; every other value, including unknown ones, shows as not handled.
     */
    private String transStatus(String o) {
        String temp = o.trim();
        if (temp.equals("0"))
            return "未处理";
        else if (temp.equals("1"))
            return "已处理";
        else
            return "未处理";
    }

    @Override
    public void onClick(View v) {
        // The String tag set in bindData is parsed back into the adapter position.
        if (itemEvent != null)
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_root;
        TextView txt_qq; //名字
        TextView txt_create_time;//时间
        TextView txt_state;//状态

        TextView txt_content;//内容
        TextView txt_id;
        TextView txt_type;//问题类型

        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_item_root = itemView.findViewById(R.id.rl_item_root);
            txt_qq = itemView.findViewById(R.id.txt_qq);
            txt_create_time = itemView.findViewById(R.id.txt_create_time);
            txt_state = itemView.findViewById(R.id.txt_state);
            txt_content = itemView.findViewById(R.id.txt_content);
            txt_id = itemView.findViewById(R.id.txt_id);
            txt_type = itemView.findViewById(R.id.txt_type);
        }

    }
}
