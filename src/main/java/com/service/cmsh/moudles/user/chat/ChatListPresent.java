/*
 * Presenter for the chat list screen: it loads pages of a user's question records and sends a
 * device unbind request, and turns each JSON reply into calls on the view. Both requests go
 * through the model's httpPostCache, and their callbacks reach the view through getView(). A code
 * of 1 means success. A code of -2 sends the user to LoginActivity. Paging state lives in the
 * view's page field, which a failed load-more rolls back.
 */
package com.service.cmsh.moudles.user.chat;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.chat.bean.UserQuestionDetailDTOSimple;
import com.service.cmsh.moudles.user.chat.item.ChatListItem;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListPresent extends BasePresenter<ChatListActivity, ChatListModel> {

    /**
     * Used only to look up string resources for the toasts shown by the two parse methods.
     */
    private Context mContext;

    private static final String	TAG	= ChatListPresent.class.getSimpleName();

    private void log(String text){
        Log.d(TAG, text);
    }

    public ChatListPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ChatListModel getModel() {
        return new ChatListModel();
    }



    /**
     * Requests one page of questions, sending pageNum and pageSize as decimal strings, so 2 and 10
     * become "2" and "10". A null success result reaches neither the parser nor the view, so the
     * screen keeps its current content.
     */
    public void getRecods(int pageNum,int pageSize,String userName,String replyType) {
        // The reply type is written to a static field on ChatListItem before the request goes out.
        // It therefore holds the most recent call's value, which is not necessarily the value
        // behind the response being shown.
        ChatListItem.replyType = replyType;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum",""+pageNum);
        map.put("pageSize",""+pageSize);
        map.put("userName",userName);
        map.put("replyType",replyType);
        String url = URLEnum.getUserQuestions.getUrl();
        model.httpPostCache(url,  map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if(result!=null){
                    parse_getRecods(result);
                }

            }

            @Override
            public void onFailed(String msg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageNum > 1 && getView().page == pageNum) getView().page = pageNum - 1;
                getView().showToast(msg);
            }
        });
    }

    /**
     * Reads code, then data, then data.records. Only a non-empty parsed list reaches
     * getRecordsSucess; every other successful shape ends in getRecordsNull.
     */
    private void parse_getRecods(JSONObject objResult) {
        Log.d(TAG, objResult.toString());
        int code = objResult.optInt("code");

        String msg = StringUtil.parseStr(objResult.optString("msg"));
        String obj = StringUtil.parseStr(objResult.optString("data"));
        if(code==1){
            // With code 1 but no data, the list is empty as well.
            if(!StringUtil.isEmpty(obj)){
                try {
                    JSONObject object = new JSONObject(obj);
                    // getString throws if records is missing, and new JSONArray below throws if
                    // records is not an array. Both cases end in the data-error toast.
                    String records = object.getString("records");
                    if(StringUtil.isEmpty(records)){
                        getView().getRecordsNull();
                        return;
                    }
                    JSONArray array = new JSONArray(records);
                    if(array.length()<0){
                        getView().getRecordsNull();
                        return;
                    }
                    List<UserQuestionDetailDTOSimple> data = GsonUtil.jsonStr2List(records,UserQuestionDetailDTOSimple.class);
                    if(!ListUtil.isEmpty(data)){
                        getView().getRecordsSucess(data);
                    }else{
                        getView().getRecordsNull();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }else{
                getView().getRecordsNull();
            }
        }else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().getRecordsNull();
        }
    }


    /**
     * Sends an unbind request for the given serial number, using the phone number from
     * getPhoneNoFromSp and a fixed deviceType of "1". The loading dialog is hidden in both
     * callbacks, and it is hidden even when the result is null.
     */
    public void deleteWatermeterDevice(final String serieNo) {
        String phoneNo = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("username",phoneNo);
        map.put("serieNo",serieNo);
        map.put("deviceType","1");
        model.httpPostCache(null,  map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                getView().hideLoading();
                if(result!=null){
                    parse_deleteWatermeterDevice(result);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject objResult) {
        Log.d(TAG, objResult.toString());
        int code = objResult.optInt("code");

        String msg = StringUtil.parseStr(objResult.optString("msg"));

        // On success the unbind is confirmed and the screen is left. Failures other than -2 show
        // the server's own msg.
        if(code==1){
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        }else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }

    }

}
