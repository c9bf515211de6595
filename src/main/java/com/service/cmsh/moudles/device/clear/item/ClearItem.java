/*
 * Binds one ClearDTO to a row of the device_clear_recview_item layout in a RecyclerView list.
 * bindData writes serial number, input time, id, brand, gateway serial and address into the
 * CustomViewHolder's views. It also stores the row position as a string tag on each clickable
 * view. onClick reads that tag back and forwards taps on the two action layouts to the ItemEvent
 * supplied by the list owner.
 */
package com.service.cmsh.moudles.device.clear.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class ClearItem extends BaseItem<ClearDTO, ClearItem.CustomViewHolder>
        implements View.OnClickListener {

    /**
     * Event codes passed to ItemEvent.event so the listener can tell which action was tapped.
     * onClick sends EVENT_TYPE2 for ll_it5_item1 and EVENT_TYPE3 for ll_it5_item2.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    public static final int EVENT_TYPE3 = 10003;

    /**
     * Receiver of row taps. It is null with the one-argument constructor, and then taps raise no
     * event.
     */
    private ItemEvent itemEvent;
    ImageOptions imageOptions;

    public ClearItem(ClearDTO data) {
        super(data);

    }

    public ClearItem(ClearDTO data, ItemEvent itemEvent) {
        super(data);

        this.itemEvent = itemEvent;
    }

    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))//图片大小
                .setCircular(false)//图片形状
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }


    @Override
    public void bindData(CustomViewHolder holder, int pos) {
        // A null serial number or input time shows as the text null, because string concatenation
        // converts it instead of throwing.
        holder.txt_qq.setText(mData.getSerieNo() + ""); //设置数据
        holder.txt_create_time.setText("录入时间：" + mData.getInputTime());
        holder.rl_it2_txt.setText(mData.getId() + "");
        holder.rl_it3_txt.setText(StringUtil.parseStr(mData.getBrand()));
        holder.rl_it4_txt.setText(StringUtil.parseStr(mData.getGatewaySerieNo()));
        holder.rl_it5_txt.setText(StringUtil.parseStr(mData.getAddress()));

        holder.ll_it5_item1.setOnClickListener(this);
        // The position is stored as a String because onClick casts the tag to String before
        // parsing; an Integer tag would throw ClassCastException there. Holders are reused, so the
        // tag is rewritten on every bind and always holds the position from the latest bind.
        holder.ll_it5_item1.setTag(String.valueOf(pos));
        holder.ll_it5_item2.setOnClickListener(this);
        holder.ll_it5_item2.setTag(String.valueOf(pos));
        holder.rl_item_root.setOnClickListener(this);
        holder.rl_item_root.setTag(String.valueOf(pos));

    }

    @Override
    public void onClick(View v) {
        // Any other id, including rl_item_root, falls through the switch without raising an event.
        switch (v.getId()) {
            case R.id.ll_it5_item1:
                if (itemEvent != null) {
                    itemEvent.event(EVENT_TYPE2, mData, v, Integer.parseInt((String) v.getTag()));
                }
                break;
            case R.id.ll_it5_item2:
                if (itemEvent != null) {
                    itemEvent.event(EVENT_TYPE3, mData, v, Integer.parseInt((String) v.getTag()));
                }
                break;

        }

    }

    @Override
    public int getLayout() {
        return R.layout.device_clear_recview_item;
    }

    /**
     * Looks up every row view once when the holder is created, so bindData only sets text, tags
     * and listeners.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_root;
        TextView txt_qq;
        TextView txt_create_time;
        TextView rl_it2_txt, rl_it3_txt, rl_it4_txt, rl_it5_txt;
        LinearLayout ll_it5_item1, ll_it5_item2;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_item_root=itemView.findViewById(R.id.rl_item_root);
            txt_qq=itemView.findViewById(R.id.txt_qq);
            txt_create_time=itemView.findViewById(R.id.txt_create_time);
            rl_it2_txt = itemView.findViewById(R.id.rl_it2_txt);
            rl_it3_txt = itemView.findViewById(R.id.rl_it3_txt);
            rl_it4_txt = itemView.findViewById(R.id.rl_it4_txt);
            rl_it5_txt = itemView.findViewById(R.id.rl_it5_txt);
            ll_it5_item1=itemView.findViewById(R.id.ll_it5_item1);
            ll_it5_item2=itemView.findViewById(R.id.ll_it5_item2);

        }
    }
}
