/*
 * Binds one user question record into a chat list row, showing the name, creation time, reply
 * status label, a content preview and the question id. bindData fills the views held by
 * CustomViewHolder and stores the row position as a String tag on both the row root and the submit
 * button. The two click handlers read that tag back with Integer.parseInt and pass it to the
 * optional ItemEvent, using EVENT_TYPE1 for the row and EVENT_TYPE2 for the button.
 */
package com.service.cmsh.moudles.user.chat.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.common.list.BaseItem;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.chat.bean.UserQuestionDetailDTOSimple;
import com.service.cmsh.moudles.user.chat.chat.audio.util.FileUtil;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

/**
 * 聊天列表逻辑
 */

public class ChatListItem extends BaseItem<UserQuestionDetailDTOSimple, ChatListItem.CustomViewHolder> implements View.OnClickListener {

    ImageOptions imageOptions; // 加载网络图片

    /**
     * The event type tells the ItemEvent receiver which control was tapped: EVENT_TYPE1 comes from
     * the row root via onClick, and EVENT_TYPE2 comes from btn_submit.
     */
    public final static int EVENT_TYPE1 = 10001; // 单个item点击事件
    public final static int EVENT_TYPE2 = 10002; // 按钮点击事件

    /**
     * This is null when the one-argument constructor is used, and then both click handlers do
     * nothing.
     */
    private ItemEvent itemEvent; // 请求客户端展示事件点击

    public static String replyType = "0";

    public ChatListItem(UserQuestionDetailDTOSimple data) {
        super(data);
    }

    public ChatListItem(UserQuestionDetailDTOSimple data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    /**
     * 初始化图片加载组件配置
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))//图片大小
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }


    @Override
    public int getLayout() {
        return R.layout.user_chat_list_recview_item;
    }

    @Override
    public void bindData(CustomViewHolder holder, int position) {
        // String concatenation turns a null value into the text "null" instead of throwing, and
        // the same holds for the creation time.
        holder.txt_qq.setText("" + mData.getUserName());
        holder.txt_create_time.setText("" + mData.getCreateTime());
        // transReplyType trims the reply type before comparing, so getReplyType must not be null here.
        holder.txt_state.setText(transReplyType(mData.getReplyType()));
        String temp = StringUtil.parseStr(mData.getContent());
        // Image prefixes are tested before FileUtil.testAudio, so content that matches both shows
        // as an image; anything else is shown as plain text.
        if (testImg(temp)) {
            holder.txt_content.setText("[图片]");
        }else{
            if(FileUtil.testAudio(temp)){
                holder.txt_content.setText("[语音]");
            }else{
                holder.txt_content.setText(temp);
            }
        }
        holder.txt_id.setText("问题ID:"+ mData.getId());

        holder.rl_item_root.setOnClickListener(this);
        // The tag must be a String, because onClick casts it to String and parses it. Storing an
        // Integer here would throw ClassCastException on tap.
        holder.rl_item_root.setTag(String.valueOf(position));

        holder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEvent != null) {
                    itemEvent.event(EVENT_TYPE2, mData, v, Integer.parseInt((String) v.getTag()));
                }
            }
        });
        // The button listener parses this tag the same way, so it needs the same String form.
        holder.btn_submit.setTag(String.valueOf(position));


    }

    /**
     * Returns true only for non-empty text that starts with one of four fixed prefixes. For
     * example, "[IMG]x" gives true, while "" or "img/x" gives false.
     */
    private boolean testImg(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        } else if (url.startsWith("app-chat/img")) {
            return true;
        } else if (url.startsWith("[IMG]")) {
            return true;
        } else if (url.startsWith("cmsh-app/img")) {
            return true;
        } else if (url.startsWith("manager-app/img")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Each row view is looked up by id once here, and bindData reuses the holder when the row is
     * recycled.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txt_qq;
        TextView txt_create_time;
        TextView txt_state;
        TextView txt_content;
        TextView txt_id;
        Button btn_submit;
        RelativeLayout rl_item_root;

        public CustomViewHolder(View view) {
            super(view);
            rl_item_root = (RelativeLayout) view.findViewById(R.id.rl_item_root);
            txt_qq = view.findViewById(R.id.txt_qq);
            txt_create_time = view.findViewById(R.id.txt_create_time);
            txt_state = view.findViewById(R.id.txt_state);
            txt_content = view.findViewById(R.id.txt_content);
            txt_id = view.findViewById(R.id.txt_id);
            btn_submit = view.findViewById(R.id.btn_submit);
        }
    }


    // 0客服客服1意见反馈2投诉举报
    private String transtype(String replyType) {
        replyType = replyType.trim();
        if (replyType.equals("0")) {
            return "客服服务";
        } else if (replyType.equals("1")) {
            return "意见反馈";
        } else if (replyType.equals("2")) {
            return "投诉举报";
        } else {
            return "意见反馈";
        }
    }

    /**
     * Only a trimmed "0" yields the replied label; "1" and every other value yield the pending
     * label. For example, " 0 " trims to "0" and shows as replied, and "3" shows as pending.
     */
    private String transReplyType(String replyType) {
        replyType = replyType.trim();
        if (replyType.equals("1")) {
            return "待回复";
        } else if(replyType.equals("0")) {
            return "已回复";
        }else{
            return "待回复";
        }
    }

    /**
     * 处理点击事件  holder.rl_item_root.setOnClickListener(this);
     */
    @Override
    public void onClick(View v) {
        // The tag set in bindData gives the row position as it was when the row was last bound.
        if (itemEvent != null) {
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
        }
    }


}
