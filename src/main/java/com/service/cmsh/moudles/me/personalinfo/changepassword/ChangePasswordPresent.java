/*
 * Presenter for the change-password screen. submit checks the two entries, reads the stored phone
 * number through the model, and posts it with the new password to the updatePassword URL.
 * parseChangePassword then maps the reply's code field to a toast, followed by either
 * changePasswordSuccess or a forced return to LoginActivity. getVerifyCode and parseVerifyCode
 * follow the same post-then-parse pattern for a verification code request and keep the returned
 * code in a field. Every callback hides the loading view before acting on the reply.
 */
package com.service.cmsh.moudles.me.personalinfo.changepassword;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPresent extends BasePresenter<ChangePasswordActivity,ChangePasswordModel> {
    private static final String TAG = "ChangePasswordPresent";

    private String verifyCode = "111111";

    private Context mContext;

    /**
     * Keeps the Context for resource strings and for the model's stored-preference reads.
     */
    public ChangePasswordPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ChangePasswordModel getModel() {
        return new ChangePasswordModel();
    }


    /**
     * 获取验证码
     * @param phone
     */
    public void getVerifyCode(String phone){
        if(TextUtils.isEmpty(phone)){
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            return;
        }
        getView().showLoading("请求中...");
        Map<String,String> params = new HashMap<>();
        params.put("username",phone);
        model.httpPostCache(null, params, true,new HttpCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject res) {
                getView().hideLoading();
                if(res!=null){
                    parseVerifyCode(res);
                }
            }
            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    /**
     * Code 1 is success and -2 means the login has expired. Any other value, including a missing
     * field that optInt reads as 0, shows the server's msg.
     */
    private void parseVerifyCode(JSONObject jo) {
        Log.d(TAG, jo.toString());
        int code = jo.optInt("code");
        String msg = StringUtil.parseStr(jo.optString("msg"));
        String data = StringUtil.parseStr(jo.optString("data"));

        if(code == 1){
            getView().showToast(mContext.getString(R.string.getverifycodesuccess));
            // The data field holds a JSON object as text, and a non-empty code inside it replaces
            // the stored field. Malformed text only logs and shows a data-error toast.
            if(!StringUtil.isEmpty(data)){
                try {
                    JSONObject object = new JSONObject(data);
                    String verifyCode = StringUtil.parseStr(object.optString("code"));
                    if(!StringUtil.isEmpty(verifyCode)){
                        this.verifyCode = verifyCode;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if(code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 获取本地的昵称
     */
    public String getNickName(){
        return model.getNickNameFromSp(mContext);
    }


    /**
     * Checks run in order and stop at the first failure, with one toast each: empty first entry,
     * first entry under 6 characters, empty second entry, then mismatch. For example "abc12" fails
     * the length check before the second field is looked at.
     */
    public void submit(String psw, String paswAgain) {
        if(TextUtils.isEmpty(psw)){
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_null));
            return;
        }

        if(psw.length()<6){
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd));
            return;
        }

        if(TextUtils.isEmpty(paswAgain)){
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_agin));
            return;
        }

        if(!psw.equals(paswAgain)){
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_not_eqal));
            return;
        }

        String phone = model.getPhoneNoFromSp(mContext);

        getView().showLoading("请求中...");
        Map<String,String> params = new HashMap<>();
        params.put("username", phone);
        // The second entry is sent, which at this point equals the first because of the equality
        // check above.
        params.put("newPassword", paswAgain);
        String url = URLEnum.updatePassword.getUrl();
        model.httpPostCache(url, params, true,new HttpCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject res) {
                getView().hideLoading();
                // A null reply only hides the loading view and shows nothing else.
                if(res!=null){
                    parseChangePassword(res);
                }
            }
            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parseChangePassword(JSONObject jo) {
        Log.d(TAG, jo.toString());
        int code = jo.optInt("code");
        String msg = StringUtil.parseStr(jo.optString("msg"));
        // The success toast is shown before changePasswordSuccess, which replaces this screen with
        // LoginActivity.
        if(code == 1){
            getView().showToast(mContext.getString(R.string.changepswsuccess));
            getView().changePasswordSuccess();
        } else if(code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            // An expired login closes this screen and opens LoginActivity directly through the
            // view.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
