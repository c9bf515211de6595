/*
 * One row of a water-meter list, backed by a single WatermeterDTO. bindData fills the row's texts
 * from the record and registers this item as click listener on the root and on three action areas,
 * storing the adapter position in each view's tag as a string. onClick reads that tag back and
 * forwards each of the three action taps to the optional ItemEvent with its own event code, the
 * record and the position. Without an ItemEvent the taps are ignored.
 */
package com.service.cmsh.moudles.device.watermeter.item;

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
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class WatermeterItem extends BaseItem<WatermeterDTO, WatermeterItem.CustomViewHolder> implements View.OnClickListener {

    /**
     * Event codes passed to ItemEvent.event; onClick sends EVENT_TYPE2, EVENT_TYPE3 and
     * EVENT_TYPE4 for the three action areas in that order.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    public static final int EVENT_TYPE3 = 10003;
    public static final int EVENT_TYPE4 = 10004;


    ImageOptions imageOptions;
    /**
     * Receives action taps; it is null when the item is built with the one-argument constructor,
     * and then onClick forwards nothing.
     */
    private ItemEvent itemEvent;

    public WatermeterItem(WatermeterDTO mData) {
        super(mData);
    }

    public WatermeterItem(WatermeterDTO mData, ItemEvent itemEvent) {
        super(mData);
        this.itemEvent = itemEvent;
    }

    /**
     * Builds options for an 80dp by 80dp, center-cropped, non-circular image; imageOptions stays
     * null until this runs.
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();


    }

    @Override
    public int getLayout() {
        return R.layout.device_watermeter_recview_item;
    }

    /**
     * Holds the row's views, looked up once per inflated layout, so bindData only sets text,
     * listeners and tags.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item_root;
        TextView       txt_qq;
        TextView       txt_create_time;
        TextView       rl_it2_txt;
        TextView       rl_it3_txt;
        TextView       rl_it4_txt;
        TextView       rl_it44_txt;

        LinearLayout ll_it5_item1;
        LinearLayout ll_it5_item2;
        LinearLayout ll_it5_item3;

        public CustomViewHolder(View view) {
            super(view);
            rl_item_root = (RelativeLayout) view.findViewById(R.id.rl_item_root);

            txt_qq = (TextView) view.findViewById(R.id.txt_qq);
            txt_create_time = (TextView) view.findViewById(R.id.txt_create_time);
            rl_it2_txt = (TextView) view.findViewById(R.id.rl_it2_txt);
            rl_it3_txt = (TextView) view.findViewById(R.id.rl_it3_txt);
            rl_it4_txt = (TextView) view.findViewById(R.id.rl_it4_txt);
            rl_it44_txt = (TextView) view.findViewById(R.id.rl_it44_txt);

            ll_it5_item1 = (LinearLayout) view.findViewById(R.id.ll_it5_item1);
            ll_it5_item2 = (LinearLayout) view.findViewById(R.id.ll_it5_item2);
            ll_it5_item3 = (LinearLayout) view.findViewById(R.id.ll_it5_item3);
        }

    }


    /**
     * A holder can be rebound to another item, and bindData resets all four listeners and tags
     * each time, so clicks reach whichever item bound the holder last.
     */
    @Override
    public void bindData(CustomViewHolder holder, int position) {

        holder.txt_qq.setText(mData.getSerieNo() + "");
        // The input time is appended directly after the 录入时间： (entry time) prefix.
        holder.txt_create_time.setText("录入时间：" + mData.getInputTime());
        holder.rl_it2_txt.setText(StringUtil.parseStr(mData.getSchId()));
        holder.rl_it3_txt.setText(StringUtil.parseStr(mData.getSchName()));
        holder.rl_it4_txt.setText(StringUtil.parseStr(mData.getPurifierSerieno()));


        // The address line avoids showing the user name twice. With userName "user1", the address
        // "user1 Room 3" is shown as is, while "Room 3" becomes "user1 Room 3". An empty userName
        // is contained in any string, so in that case only the address appears.
        String userName = StringUtil.parseStr(mData.getUsername());
        String addressItem = StringUtil.parseStr(mData.getAddress());
        if (addressItem.contains(userName)) {
            holder.rl_it44_txt.setText(addressItem);
        } else {
            holder.rl_it44_txt.setText(userName + " " + addressItem);
        }


        // Tags hold the position as a String because onClick casts the tag to String and parses
        // it; a tag of any other type would make that cast fail.
        holder.ll_it5_item1.setOnClickListener(this);
        holder.ll_it5_item1.setTag(String.valueOf(position));

        holder.ll_it5_item2.setOnClickListener(this);
        holder.ll_it5_item2.setTag(String.valueOf(position));

        holder.ll_it5_item3.setOnClickListener(this);
        holder.ll_it5_item3.setTag(String.valueOf(position));

        holder.rl_item_root.setOnClickListener(this);
        holder.rl_item_root.setTag(String.valueOf(position));

    }


    @Override
    public void onClick(View v) {

        // Dispatch is by view id, so the action areas must keep the ids looked up in
        // CustomViewHolder. A root tap is matched here but raises no event.
        switch (v.getId()) {
            case R.id.rl_item_root:

                break;
            case R.id.ll_it5_item1:
                if (itemEvent != null) {
                    // For example, tapping the first action area of the row bound at position 3
                    // calls event(10002, record, view, 3).
                    itemEvent.event(EVENT_TYPE2, mData,v, Integer.parseInt((String)v.getTag()));
                }
                break;

            case R.id.ll_it5_item2:
                if (itemEvent != null) {
                    itemEvent.event(EVENT_TYPE3, mData,v, Integer.parseInt((String)v.getTag()));
                }
                break;
            case R.id.ll_it5_item3:
                if (itemEvent != null) {
                    itemEvent.event(EVENT_TYPE4, mData,v, Integer.parseInt((String)v.getTag()));
                }
                break;
        }

    }

}
