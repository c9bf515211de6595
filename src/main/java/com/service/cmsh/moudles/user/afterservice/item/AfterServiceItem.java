/*
 * Wraps one AfterServiceDTO record as a RecyclerView row built on BaseItem; getLayout supplies the
 * layout, and CustomViewHolder finds its views. bindData copies the record into the row and turns
 * status and type codes into labels. It then registers this item as the row's click listener and
 * stores the row position in the view's tag. onClick reads that tag back and, if an ItemEvent was
 * given, reports the tap with EVENT_TYPE1.
 */
package com.service.cmsh.moudles.user.afterservice.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.afterservice.bean.AfterServiceDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class AfterServiceItem extends BaseItem<AfterServiceDTO, AfterServiceItem.CustomViewHolder> implements View.OnClickListener {

    ImageOptions imageOptions;
    private ItemEvent itemEvent;
    /**
     * Event code sent to ItemEvent when the row root is tapped.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;


    /**
     * With this constructor itemEvent stays null, so onClick ignores taps on the row.
     */
    public AfterServiceItem(AfterServiceDTO data){
        super(data);
    }

    public AfterServiceItem(AfterServiceDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;

    }

    private void initImageOptions(){
        ImageOptions.Builder builder = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        imageOptions = builder.build();
    }

    @Override
    public void bindData(CustomViewHolder viewHolder, int position) {

        // Concatenating with an empty string turns each value into text, whatever its type.
        viewHolder.txt_qq.setText(""+mData.getPhoneOrQq());
        viewHolder.txt_create_time.setText(""+mData.getCreateTime());
        viewHolder.txt_state.setText(transStatus(mData.getStatus()));
        viewHolder.txt_content.setText(""+mData.getContent());
        viewHolder.txt_id.setText("问题ID:"+mData.getId());
        viewHolder.txt_type.setText("问题类型:"+transtype(mData.getType()));

        // The position is stored as a String tag because onClick receives only the view. It is the
        // position at bind time.
        viewHolder.rl_item_root.setOnClickListener(this);
        viewHolder.rl_item_root.setTag(String.valueOf(position));

    }

    /**
     * An absent type, or any code other than "0", "1" or "2", falls back to the same label as "0".
     */
    private String transtype(String type){
        type = StringUtil.parseStr(type);
        if(type.equals("0")){
            return "业务咨询";
        }else if(type.equals("1")){
            return "故障保修";
        }else if(type.equals("2")){
            return "意见反馈";
        }
        return "业务咨询";
    }

    /**
     * Status must not be null, because trim is called on it first. Trimming lets " 1 " match "1",
     * and every code other than "1" gets the same label as "0".
     */
    private String transStatus(String status){
        status =status.trim();
        if(status.equals("0")){
            return "未处理";
        }else if(status.equals("1")){
            return "已处理";
        }
        return "未处理";
    }

    @Override
    public void onClick(View v) {
        if (itemEvent!=null) {
            // Casts the tag set in bindData back to String and parses it into the int position
            // sent with the event.
            itemEvent.event(EVENT_TYPE1, mData, v,Integer.parseInt((String)v.getTag()));
        }
    }

    /**
     * Looks up each child view once when the holder is created, so bindData can set text without
     * searching the layout again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item_root;
        TextView txt_qq;
        TextView txt_create_time;
        TextView txt_state;
        TextView txt_content;
        TextView txt_id;
        TextView txt_type;


        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_item_root = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            txt_qq = (TextView) itemView.findViewById(R.id.txt_qq);
            txt_create_time = (TextView) itemView.findViewById(R.id.txt_create_time);
            txt_state = (TextView) itemView.findViewById(R.id.txt_state);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_id = (TextView) itemView.findViewById(R.id.txt_id);
            txt_type = (TextView) itemView.findViewById(R.id.txt_type);

        }
    }

    @Override
    public int getLayout() {
        return R.layout.user_aflterservice_recview_item;
    }
}
