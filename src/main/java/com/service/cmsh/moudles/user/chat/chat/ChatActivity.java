/*
 * Shows one member question with its replies and lets staff reply, copy a message or recall one;
 * ChatPresent makes the requests. getData reads the question id and asks for the conversation.
 * Each result (loaded, sent, recalled) comes back through IChatView and is moved onto the UI
 * thread. After a send or a recall, the whole conversation is reloaded rather than the list being
 * edited locally. The id field is set once in getData and reused by every later send and reload.
 */
package com.service.cmsh.moudles.user.chat.chat;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.Clipboard.ClipboardUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.chat.bean.UserQuestionReplyDTO;
import com.service.cmsh.moudles.user.chat.chat.audio.util.DeviceBaseInfo;
import com.service.cmsh.moudles.user.chat.chat.quickAdapter.ChatItemAdapter;
import com.service.cmsh.moudles.user.chat.chat.quickAdapter.OnLongclickMsgLisener;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员咨询详情：显示问题及回复，输入并发送回复，长按消息复制或撤回。
 * 由 ChatListActivity 启动，问题id在 extra "id" 中。
 */
public class ChatActivity extends BaseActivity<ChatPresent> implements IChatView {

    private RecyclerView chat_recycler;
    private EditText chat_edt_input;
    private Button chat_btn_send;
    private ChatItemAdapter mAdapter;
    /**
     * 问题id
     */
    private String id;

    @Override
    protected ChatPresent getPresenter() {
        return new ChatPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_chat_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, getString(R.string.views_chat_title), false, "", null, false, null);
    }

    @Override
    protected void initView() {
        //适配器按屏幕宽度计算语音条长度，须在创建适配器前设置
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DeviceBaseInfo.DEVICE_WIDTH = dm.widthPixels;

        chat_recycler = findViewById(R.id.chat_recycler);
        chat_edt_input = findViewById(R.id.chat_edt_input);
        chat_btn_send = findViewById(R.id.chat_btn_send);

        chat_recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; getChatDetailSuccess fills it in later.
        mAdapter = new ChatItemAdapter(R.layout.user_chat_recview_item, new ArrayList<UserQuestionReplyDTO>());
        // The presenter supplies the head picture URL for this user's own messages, so it is set
        // before any rows are bound.
        mAdapter.setMeHeadUrL(mPresenter.getHeadURL(this));
        mAdapter.setOnLongclickMsgLisener(new OnLongclickMsgLisener() {
            @Override
            public void longClickedMsg(int position, boolean isCopy, boolean isRecall) {
                UserQuestionReplyDTO dto = mAdapter.getItem(position);
                // Copy is checked first, so if the adapter reports both flags, the message is only
                // copied.
                if (isCopy) {
                    ClipboardUtil.copy(dto.getContent());
                    showToast("已复制");
                } else if (isRecall) {
                    // Recall goes by the message's server id, not by its list position; on success
                    // withdrawMessageSuccess reloads the list.
                    mPresenter.withdrawMessage(dto.getId());
                }
            }
        });
        chat_recycler.setAdapter(mAdapter);

        chat_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    @Override
    protected void getData() {
        id = getIntent().getStringExtra("id");
        // Each later send and reload reuses this id, so getData must run before the send button
        // can do anything useful.
        mPresenter.getChatDetail(id);
    }

    private void sendMessage() {
        String content = StringUtil.parseStr(chat_edt_input.getText().toString());
        if (StringUtil.isEmpty(content)) {
            showToast("请输入回复内容");
            return;
        }
        // The input is not cleared here; it is cleared only in sendMessageSuccess, so a failed
        // send keeps the typed text.
        mPresenter.sendMessage(content, id);
    }

    @Override
    public void getChatDetailSuccess(List<UserQuestionReplyDTO> chatList, String status, String username) {
        // Presenter callbacks may arrive off the main thread, and views may only be touched on the
        // UI thread, hence runOnUiThread in every success callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //标题显示提问会员
                if (!StringUtil.isEmpty(username)) {
                    // When no username comes back, the title keeps the default chat title set in
                    // setTitleBar.
                    titleBarBlue.setTitleText(username);
                }
                // setList replaces the whole list, so each reload shows exactly the server's
                // current conversation, including recalled messages that are gone.
                mAdapter.setList(chatList);
                // Jumps to the newest message; with 12 items it scrolls to position 11.
                chat_recycler.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void sendMessageSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the text, hides the keyboard, then reloads so the new reply appears in
                // the order the server gives.
                chat_edt_input.setText("");
                hideInputKeyboardStrong2(chat_edt_input);
                mPresenter.getChatDetail(id);
            }
        });
    }

    @Override
    public void withdrawMessageSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("撤回成功");
                // Reloads so the recalled message disappears from the list.
                mPresenter.getChatDetail(id);
            }
        });
    }

    @Override
    public void showLoading(String msg) {
        // The IChatView loading and toast hooks are forwarded unchanged to BaseActivity's shared
        // views.
        showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }
}
