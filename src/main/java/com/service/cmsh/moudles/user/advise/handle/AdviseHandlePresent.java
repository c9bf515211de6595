/*
 * Sends a reply for one feedback entry to the server and acts on the result code. submit shows
 * loading and posts the id and text as "id" and "handleDesc". The callback hides loading, then
 * parse_submit branches on the code. On 1 it posts SubmitSuccessEvent(1) on EventBus and closes
 * the screen. On -2 it opens LoginActivity and finishes this screen. On any other code it toasts
 * the server message.
 */
package com.service.cmsh.moudles.user.advise.handle;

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

public class AdviseHandlePresent extends BasePresenter<AdviseHandleActivity, AdviseHandleModel> {
    private static final String TAG = AdviseHandlePresent.class.getSimpleName();
    /**
     * The activity passed in by getPresenter, used for the saved nickname and the expiry string
     * resource.
     */
    private Context mContext;

    public AdviseHandlePresent(Context context) {
        mContext = context;
    }

    @Override
    protected AdviseHandleModel getModel() {
        return new AdviseHandleModel();
    }

    public String getNickName() {
        return model.getNickNameFromSp(mContext);
    }

    public void submit(String id,String content) {
        getView().showLoading("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("handleDesc",content);

        String url = URLEnum.submitAdviseHandle.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                getView().hideLoading();
                // A null body only hides loading and shows no message.
                if (o != null) parse_submit(o);
            }

            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse_submit(JSONObject o) {
        Log.d(TAG, o.toString());
        // optInt returns 0 when "code" is absent, so such a reply falls through to the toast of
        // msg.
        int code = o.optInt("code");
        String msg = StringUtil.parseStr(o.optString("msg"));
        if (code == 1) {//提交成功
            getView().showToast("提交成功");
            EventBus.getDefault().post(new SubmitSuccessEvent(1));
            getView().onBackPressed();
        } else if (code == -2) {//登录过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
