/*
 * Sends one complaint's handling note to the server and acts on the reply for
 * ComplainHandleActivity. The submit method shows a loading message and posts id and handleDesc
 * through the model to the submitAdviseHandle URL. On success the loading is hidden and
 * parse_submit interprets the JSON reply. On failure the error text is shown as a toast.
 */
package com.service.cmsh.moudles.user.complain.handle;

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

public class ComplainHandlePresent extends BasePresenter<ComplainHandleActivity, ComplainHandleModel> {
    private Context mContext;

    public ComplainHandlePresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected ComplainHandleModel getModel() {
        return new ComplainHandleModel();
    }


    private static final String TAG = ComplainHandlePresent.class.getSimpleName();

    public String getNickName() {
        // Reads the nickname through the model using the context given to the constructor.
        return model.getNickNameFromSp(mContext);
    }

    public void submit(String id, String handleDesc) {
        getView().showLoading("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("handleDesc", handleDesc);
        String url = URLEnum.submitAdviseHandle.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                getView().hideLoading();
                // A null reply only hides the loading, with no toast.
                if (null != object) {
                    parse_submit(object);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    private void parse_submit(JSONObject object) {
        Log.d(TAG, object.toString());
        // optInt gives 0 when "code" is missing, so such replies fall to the last branch and show
        // msg.
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));
        if (1 == code) {
            getView().showToast("提交成功");
            // On success, code 1 posts a SubmitSuccessEvent(1) so subscribers can react, then
            // leaves this screen.
            EventBus.getDefault().post(new SubmitSuccessEvent(1));
            getView().onBackPressed();
        } else if (-2 == code) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            // Code -2 means the login has expired: it shows the expiry text, opens LoginActivity
            // and closes this screen.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
