/*
 * Posts the handling description for one after-sale record and routes the JSON reply back to
 * ServiceHandleActivity. submit shows a loading view and posts id and handleDesc to the
 * submitAfterServiceHandle URL. When the reply arrives it hides the loading view, and parse_submit
 * then chooses the outcome from the reply's code field. The presenter also reads the stored
 * nickname through the model for display.
 */
package com.service.cmsh.moudles.user.afterservice.handle;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.eventbus.SubmitSuccessEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ServiceHandlePresent extends BasePresenter<ServiceHandleActivity, ServiceHandleModel> {
    private static final String TAG=ServiceHandlePresent.class.getSimpleName();
    private Context mContext;

    /**
     * The activity passes itself here, so mContext serves both preference reads and string
     * resources.
     */
    public ServiceHandlePresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ServiceHandleModel getModel() {
        return new ServiceHandleModel();
    }

    public String getNickName() {
        return model.getNickNameFromSp(mContext);
    }

    public void submit(String id,String content){
        getView().showLoading("请求中...");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("handleDesc", content);
        String url = URLEnum.submitAfterServiceHandle.getUrl();
        model.httpPostCache(url, paramsMap, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                getView().hideLoading();
                // A null body only hides the loading view, and the user sees no message.
                if (data != null) {
                    parse_submit(data);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }
    private void parse_submit(JSONObject jsonObject){
        Log.d(TAG,jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // Code 1 shows a success toast, posts SubmitSuccessEvent(1) on the default EventBus and
        // leaves the screen. Code -2 shows the login-expired string and opens LoginActivity while
        // finishing this screen. Any other code shows the server's msg, including a missing code,
        // which optInt reads as 0.
        if (code == 1) {
            getView().showToast("提交成功");
            /***************通过eventbus 发送提交成功消息**************/
            EventBus.getDefault().post(new SubmitSuccessEvent(1));
            getView().onBackPressed();
        } else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else {
            getView().showToast(msg);
        }
    }
}
