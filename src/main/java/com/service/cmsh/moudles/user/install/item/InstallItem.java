/*
 * Binds one InstallDTO to a row of a RecyclerView list and reports taps on that row. bindData
 * copies the record's user name, apply time, id, apply number and address into the holder's text
 * views, turns the status code into a label, and registers the item itself as the row's click
 * listener, with the adapter position stored as a string tag. onClick reads that tag back and
 * passes EVENT_TYPE1, the record, the view and the position to the ItemEvent given at
 * construction; an item built without one ignores taps.
 */
package com.service.cmsh.moudles.user.install.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.moudles.user.install.bean.InstallDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class InstallItem extends BaseItem<InstallDTO, InstallItem.CustomViewHolder> implements View.OnClickListener {


    /**
     * Event codes handed to ItemEvent.event so a listener can tell which action a row raised;
     * onClick sends EVENT_TYPE1.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    ImageOptions imageOptions;
    /**
     * Stays null when the one-argument constructor is used, which makes onClick do nothing.
     */
    private ItemEvent itemEvent;

    public InstallItem(InstallDTO data) {
        super(data);
    }

    public InstallItem(InstallDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }


    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))//图片大小
                .setCircular(false)//是否设置为圆形
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();//配置好调用
    }

    @Override
    public void bindData(CustomViewHolder holder, int position) {
        // Prefixing "" lets a field of any type be shown as text; a null field shows as the word
        // null.
        holder.txt_qq.setText("" + mData.getUserName());
        holder.txt_create_time.setText("" + mData.getApplyTime());
        holder.txt_state.setText(transStatus(mData.getStatus()));
        holder.rl_it2_txt.setText("" + mData.getId());
        holder.rl_it3_txt.setText("" + mData.getApplyNo());
        holder.rl_it4_txt.setText("" + mData.getAddress());

        holder.rl_item_root.setOnClickListener(this);
        // The position goes in as a String because onClick casts the tag to String before parsing
        // it back to an int.
        holder.rl_item_root.setTag(String.valueOf(position));
    }

    /**
     * Trims the code, then maps "0" to "3" to their labels; for example " 2 " becomes "2" and
     * gives 处理中.
     */
    private String transStatus(String status) {
        String txt = "";
        status = status.trim();
        if (status.equals("0")) {
            txt = "已提交";
        }
        if (status.equals("1")) {
            txt = "已派发";
        }
        if (status.equals("2")) {
            txt = "处理中";
        }
        if (status.equals("3")) {
            txt = "已完成";
        }
        // Any code outside "0" to "3", for example "5", ends here with an empty label and falls
        // back to the same label as "1".
        if(txt.equals("")){
            txt="已派发";
        }
        return txt;
    }

    @Override
    public void onClick(View v) {
        if (itemEvent != null) {
            itemEvent.event(EVENT_TYPE1, mData, v,
                    Integer.parseInt((String) v.getTag()));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.user_install_recview_item;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item_root;
        TextView txt_qq;
        TextView txt_create_time;
        TextView txt_state;
        TextView rl_it2_txt;
        TextView rl_it3_txt;
        TextView rl_it4_txt;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_item_root = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            txt_qq = (TextView) itemView.findViewById(R.id.txt_qq);
            txt_create_time = (TextView) itemView.findViewById(R.id.txt_create_time);
            txt_state = (TextView) itemView.findViewById(R.id.txt_state);
            rl_it2_txt = (TextView) itemView.findViewById(R.id.rl_it2_txt);
            rl_it3_txt = (TextView) itemView.findViewById(R.id.rl_it3_txt);
            rl_it4_txt = (TextView) itemView.findViewById(R.id.rl_it4_txt);

        }
    }

}
