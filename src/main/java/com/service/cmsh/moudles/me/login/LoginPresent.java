/*
 * Presenter for the login screen: login checks the inputs and posts them through LoginModel, then
 * parse handles the reply. login keeps the user name and password in fields so that the
 * asynchronous callback can save the phone number once the server accepts it. On success it clears
 * the old network token, stores the new token, nickname, head image and role, and replaces the
 * login screen with MainActivity. Every message to the user goes through the view's toast and
 * loading methods.
 */
package com.service.cmsh.moudles.me.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.open.net.HttpCallback;
import com.service.cmsh.open.net.processor.Xutils3Processor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresent extends BasePresenter<LoginActivity, LoginModel> {

    private static final String TAG = "LoginPresent";
    private Context mContext;
    private String userName;
    private String password;

    /**
     * The context is the LoginActivity; it supplies strings and is passed to the model for stored
     * values.
     */
    public LoginPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected LoginModel getModel() {
        return new LoginModel();
    }


    public String getPhoneNoFromSp() {
        return model.getPhoneNoFromSp(this.mContext);
    }

    public String getPasswordFromSp() {
        return model.getPasswordFromSp(this.mContext);
    }

    /**
     * The checks run in order and stop at the first failure with a toast, so an empty name is
     * reported before any password problem; no request is sent until all of them pass.
     */
    public void login(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            this.getView().showToast(this.mContext.getResources().getString(R.string.land_inputed_phone_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            this.getView().showToast(this.mContext.getResources().getString(R.string.land_inputed_pwd_null));
            return;
        }


        // Passwords shorter than six characters are refused here; for example, "12345" gets a
        // toast and no network call.
        if (password.length() < 6) {
            this.getView().showToast(this.mContext.getResources().getString(R.string.land_inputed_pwd));
            return;
        }
        this.getView().showLoading("正在登录...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("password", password);

        // Kept for parse, which runs later in the callback and has no access to these arguments.
        this.userName = userName;
        this.password = password;

        String url = URLEnum.login.getUrl();
        // Both callback paths hide the loading view before doing anything else.
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getView().hideLoading();
                // A null reply only clears the loading view.
                if (jsonObject != null) {
                    parse(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse(JSONObject jsonObject) {
        Log.d(TAG, "login response code: " + jsonObject.optInt("code"));
        // optInt gives 0 when code is missing, so such a reply falls through to the last branch
        // and shows msg.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            // The old token is cleared before the new one from data is saved.
            Xutils3Processor.clearToken();
            model.savePhoneNOToSp(this.mContext, userName);
            // The password is not kept on the phone; one saved by an earlier version is cleared.
            model.savePasswordToSp(this.mContext, "");
            getView().showToast(this.mContext.getString(R.string.land_success));

            // data is itself a JSON string; when it is empty, the success toast still shows but no
            // screen change follows.
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONObject object = new JSONObject(data);
                    String token = StringUtil.parseStr(object.optString("token"));
                    String nickName = StringUtil.parseStr(object.optString("nickName"));
                    String headUrl = StringUtil.parseStr(object.optString("headUrl"));
                    String role = StringUtil.parseStr(object.optString("role"));
                    // Each value is saved only if it is non-empty, so a missing field leaves its
                    // stored value untouched.
                    if (!StringUtil.isEmpty(token)) {
                        // Constants.tokenTemp holds the token in memory alongside the stored copy.
                        Constants.tokenTemp = token;
                        model.saveTokenToSp(this.mContext, token);
                    }
                    if (!StringUtil.isEmpty(nickName)) {
                        model.saveNickNameToSp(this.mContext, nickName);
                    }
                    if (!StringUtil.isEmpty(headUrl)) {
                        model.saveHeadUrlToSp(this.mContext, headUrl);
                    }
                    if (!StringUtil.isEmpty(role)) {
                        model.saveRoleToSp(this.mContext, role);
                    }
                    // The screen changes only after every value has been saved.
                    getView().readyGoThenKill(MainActivity.class);
                } catch (JSONException ex) {
                    Log.e(TAG, ex.getMessage());
                    getView().showToast(this.mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            getView().showToast(this.mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


}
