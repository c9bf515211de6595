/*
 * Binds one InstallDTO repair record to a list row and forwards taps on the row to an optional
 * ItemEvent listener. bindData fills the holder's text views, maps the status code to a label, and
 * stores the row position as the root view's tag. onClick reads that tag back, so the listener
 * learns which position was tapped. Without an ItemEvent, taps are ignored.
 */
package com.service.cmsh.moudles.user.repair.item;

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

public class RepairItem extends BaseItem<InstallDTO,RepairItem.CustomViewHolder> implements View.OnClickListener {
    /**
     * Event type passed to ItemEvent when a row is tapped.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    ImageOptions imageOptions;
    private ItemEvent itemEvent ;

    public RepairItem(InstallDTO data) {
        super(data);
    }

    /**
     * Use this constructor when rows must react to taps. The one-argument form leaves itemEvent
     * null.
     */
    public RepairItem(InstallDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    /**
     *  初始化imager
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }
    @Override
    public void bindData(CustomViewHolder holder, int position) {
        // Concatenating with an empty string shows a null field as the text null instead of
        // throwing.
        holder.txt_qq.setText(""+mData.getUserName());
        holder.txt_create_time.setText(""+mData.getApplyTime());
        holder.txt_state.setText(transStatus(mData.getStatus()));
        holder.rl_it2_txt.setText(""+mData.getId());
        holder.rl_it3_txt.setText(""+mData.getApplyNo());
        holder.rl_it4_txt.setText(""+mData.getAddress());
        // The item itself is the listener. The tag is set on every bind, so a recycled row reports
        // its current position.
        holder.rl_item_root.setOnClickListener(this);
        holder.rl_item_root.setTag(String.valueOf(position));
    }

    /**
     * Maps status codes to labels after trimming: 0 is submitted, 1 is dispatched, 2 is processing
     * and 3 is completed. Any other value also shows as dispatched.
     */
    private String transStatus(String status){
        status= status.trim() ;
        if(status.equals("0")){
            return "已提交" ;
        }else if(status.equals("1")){
            return "已派发" ;
        }else if(status.equals("2")){
            return "处理中" ;
        }else if(status.equals("3")){
            return "已完成" ;
        }else{
            return "已派发";
        }
    }

    static public class  CustomViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_item_root ;

        TextView txt_qq ;
        TextView txt_create_time ;
        TextView txt_state ;
        TextView rl_it2_txt ;
        TextView rl_it3_txt ;
        TextView rl_it4_txt ;



        public CustomViewHolder(View itemView){
            super(itemView);
            rl_item_root = (RelativeLayout)itemView.findViewById(R.id.rl_item_root) ;

            txt_qq = (TextView)itemView.findViewById(R.id.txt_qq) ;
            txt_create_time = (TextView)itemView.findViewById(R.id.txt_create_time) ;
            txt_state = (TextView)itemView.findViewById(R.id.txt_state) ;
            rl_it2_txt = (TextView)itemView.findViewById(R.id.rl_it2_txt) ;
            rl_it3_txt = (TextView)itemView.findViewById(R.id.rl_it3_txt) ;
            rl_it4_txt = (TextView)itemView.findViewById(R.id.rl_it4_txt) ;



        }
    }


    @Override
    public int getLayout() {
        return R.layout.user_repair_recview_item ;
    }

    @Override
    public void onClick(View v) {
        if(itemEvent != null){
            // Parses the tag set in bindData back to an int position and passes it with the row's
            // data.
            itemEvent.event(EVENT_TYPE1,mData,v,Integer.parseInt((String)v.getTag()));
        }
    }

}
