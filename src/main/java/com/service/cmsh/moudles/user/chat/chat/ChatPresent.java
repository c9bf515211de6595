/*
 * Drives a question-and-reply chat screen: each public request method builds a parameter map,
 * posts it through the model's HTTP helpers, and hands a non-null JSON reply to a matching parse_
 * method. Every parser reads "code", where 1 means success and triggers a view callback, and any
 * other value toasts the server's "msg". For submit, send and withdraw, -2 instead shows the
 * login-expired string and switches to LoginActivity. A null reply is dropped without any message.
 * The Context given to the constructor supplies string resources and is used to read stored user
 * details.
 */
package com.service.cmsh.moudles.user.chat.chat;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.eventbus.SubmitSuccessEvent;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.afterservice.info.bean.UserInfo;
import com.service.cmsh.moudles.user.chat.bean.UserQuestionDetailDTO;
import com.service.cmsh.moudles.user.chat.bean.UserQuestionReplyDTO;
import com.service.cmsh.open.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChatPresent extends BasePresenter<ChatActivity, ChatModel> {
    private static final String TAG = "ChatPresent";
    /**
     * Used for reading the stored nickname and phone number and for the login-expired string
     * resource.
     */
    private Context mContext;

    public ChatPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ChatModel getModel() {
        return new ChatModel();
    }

    public String getNickName() {
        return model.getNickNameFromSp(mContext);
    }

    /**
     * Unlike the other getters, this reads with the caller's context rather than mContext.
     */
    public String getHeadURL(Context context) {
        return model.getHeadUrlFromSp(context);
    }
    
    /**
     * The value returned as the username is the stored phone number.
     */
    public String getUsername(){
        return model.getPhoneNoFromSp(mContext);
    }

    /**
     * 问题提交接口
     * @param id
     * @param handleDesc
     */
    public void submit(String id, String handleDesc) {
        // The loading dialog is shown before the post, and both callbacks hide it, so it is
        // cleared on success, on failure and on a null reply.
        getView().showLoading("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("handleDesc", handleDesc);
        String url = URLEnum.submitAfterServiceHandle.getUrl();
        // Submit and withdraw send a String-valued map through httpPostCache, while the other
        // requests send Object values through httpPostCache2.
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                getView().hideLoading();
                if (obj != null) {
                    parse_submit(obj);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });

    }

    private void parse_submit(JSONObject result) {
        Log.d(TAG, result.toString());
        // optInt yields 0 when "code" is absent, so a reply without a code falls to the last
        // branch and toasts msg.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        if (code == 1) {
                // The steps run in order: toast, post SubmitSuccessEvent(1) for any subscribers,
                // then close this screen through onBackPressed.
                getView().showToast("提交成功");
                EventBus.getDefault().post(new SubmitSuccessEvent(1));
                getView().onBackPressed();
        }
        else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            // The view is handed LoginActivity through readyGoThenKill so the user can sign in
            // again.
            getView().readyGoThenKill(LoginActivity.class);
        }
        else {
           getView().showToast(msg);
        }
    }


    /**
     * 根据手机号获取用户信息接口
     * @param phoneNumber
     */

    public void getUserInfo(String phoneNumber) {
        // An empty phone number returns before the loading dialog is shown, so nothing needs
        // hiding.
        if (StringUtil.isEmpty(phoneNumber)) {
            getView().showToast("手机号为空");
            return;
        }
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneNumber);
        String url = URLEnum.getUserAfterServiceControllerByPhone.getUrl();
        model.httpPostCache2(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                getView().hideLoading();
                if (obj != null) {
                    parse_getUserInfo(obj);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse_getUserInfo(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // optString turns a nested JSON object into its JSON text, which is what Gson parses
        // below.
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                UserInfo userInfoObj = GsonUtil.jsonStr2Obj(data, UserInfo.class);
            }
        } else {
           // Every non-1 code, including -2, only toasts msg here.
           getView().showToast(msg);
        }
    }


    /**
     * 获取聊天记录列表接口
     * @param id
     */
    public void getChatDetail(String id) {
        // A missing question id stops here with a toast, and no request is sent.
        if(StringUtil.isEmpty(id)){
            getView().showToast("获取咨询记录失败,问题id校验错误");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        String url = URLEnum.userQuestionAndReply.getUrl();
        // No loading dialog is shown for this request, and a failure only shows a toast.
        model.httpPostCache2(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_getChatDetail(obj);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    /**
     * An empty "data" or a null parse result with code 1 leaves the view untouched.
     */
    private void parse_getChatDetail(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                UserQuestionDetailDTO chatObj = GsonUtil.jsonStr2Obj(data, UserQuestionDetailDTO.class);
                if (chatObj != null) {
                    // The list always starts with the question itself, followed by the server's
                    // replies. For example, a question with two replies gives three entries, with
                    // the synthetic question at index 0.
                    List<UserQuestionReplyDTO> list = new ArrayList<>();
                    UserQuestionReplyDTO question = new UserQuestionReplyDTO();
                    question.setCreateTime(chatObj.getCreateTime());
                    // The synthetic question entry gets interval 10000L and type "1", while the
                    // server replies keep their own values.
                    question.setInterval(10000L);
                    question.setType("1");
                    question.setContent(chatObj.getContent());
                    list.add(question);
                    List<UserQuestionReplyDTO> UserQuestionReplyDTOList = chatObj.getUserQuestionReplyDTOList();
                    // A null or empty reply list leaves only the question entry.
                    if (!ListUtil.isEmpty(UserQuestionReplyDTOList)) {
                        list.addAll(UserQuestionReplyDTOList);
                    }
                    // Status and user name come from the question detail, not from the replies.
                    getView().getChatDetailSuccess(list, chatObj.getStatus(),chatObj.getUserName());
                }

            }
        } else {
           getView().showToast(msg);
        }
    }


    /**
     * 发送消息接口
     * @param content
     * @param id
     */
    public synchronized void sendMessage(String content, String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("replayContent", content);
        String url = URLEnum.userQuestionReplySave.getUrl();
        model.httpPostCache2(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_sendMessage(obj);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    private void parse_sendMessage(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        if (code == 1) {
                // Success passes no data to the view, only a notification.
                getView().sendMessageSuccess();
        }
        else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }
        else {
          getView().showToast(msg);
        }
    }

    /**
     * 消息通知撤回接口
     * @param id
     */
    public void withdrawMessage(Long id) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf on a null Long yields the text "null" rather than throwing.
        map.put("id", String.valueOf(id));
        String url = URLEnum.withdrawMessage.getUrl();
        // Unlike submit, this request shows no loading dialog, although it uses the same helper
        // and flag.
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_withdrawMessage(obj);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    private void parse_withdrawMessage(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        if (code == 1) {
             getView().withdrawMessageSuccess();
        }
        else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }
        else {
            getView().showToast(msg);
        }
    }

}
