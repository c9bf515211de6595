/*
 * Looks up a user by phone and hands the parsed UserInfo to UserInfoActivity. getUserInfo rejects
 * an empty phone, shows loading and posts the phone to the getUserAfterServiceControllerByPhone
 * URL through httpPostCache2. parse_getUserInfo then turns the reply's data field into a UserInfo
 * using GsonUtil. The presenter also has a submit and parse_submit pair with the same body as
 * ServiceHandlePresent's, posting id and handleDesc to the after-sale handling URL, and a nickname
 * reader.
 */
package com.service.cmsh.moudles.user.afterservice.info;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.eventbus.SubmitSuccessEvent;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.afterservice.info.bean.UserInfo;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserInfoPresent extends BasePresenter<UserInfoActivity, UserInfoModel> {
    private static final String TAG = UserInfoPresent.class.getSimpleName();
    private Context mContext;

    /**
     * The activity passes itself here, so mContext serves both preference reads and string
     * resources.
     */
    public UserInfoPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected UserInfoModel getModel() {
        return new UserInfoModel();
    }

    public String getNickName() {
        return model.getNickNameFromSp(mContext);
    }

    /**
     * Posts id and handleDesc with a loading view shown. The reply hides the loading view, and
     * parse_submit picks the outcome.
     */
    public void submit(String id, String content) {
        getView().showLoading("请求中...");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("handleDesc", content);
        String url = URLEnum.submitAfterServiceHandle.getUrl();
        model.httpPostCache(url, paramsMap, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                getView().hideLoading();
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

    private void parse_submit(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // Code 1 shows a toast, posts SubmitSuccessEvent(1) and leaves the screen. Code -2 sends
        // the user to LoginActivity and finishes this screen. Other codes, including a missing one
        // read as 0, show msg.
        if (code == 1) {
            getView().showToast("提交成功");
            // 通过eventbus 发送提交成功消息
            EventBus.getDefault().post(new SubmitSuccessEvent(1));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
    public void getUserInfo(String phone) {
        // This check also runs for the automatic query in getData, which happens even when the
        // intent supplied no phone.
        if (StringUtil.isEmpty(phone)) {
            getView().showToast("手机号为空");
            return;
        }
        getView().showLoading("请求中...");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        String url = URLEnum.getUserAfterServiceControllerByPhone.getUrl();
        model.httpPostCache2(url, paramsMap, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                getView().hideLoading();
                // A null body only hides the loading view, and no message is shown.
                if (data != null) {
                    parse_getUserInfo(data);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    private void parse_getUserInfo(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // data is read as a string, so an object value arrives as its JSON text for Gson to parse.
        // A missing field gives an empty string.
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        // With code 1, empty data or a null parse result ends quietly with no toast, and the
        // activity keeps its cleared display. Any other code shows msg.
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                UserInfo userInfoBean = GsonUtil.jsonStr2Obj(data, UserInfo.class);
                if (userInfoBean != null) {
                    getView().getUsrInfoSuccess(userInfoBean);
                }
            }
        } else {
            getView().showToast(msg);
        }

    }

}
