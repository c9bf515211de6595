/*
 * Sends the account deletion request and handles the reply. submit reads the stored phone number
 * from the model and shows a loading view. It then posts username and password to the
 * cancelAccount URL. Both callbacks hide the loading view first; a failure toasts the error text.
 * parse_submit branches on the response code. Code 1 clears local login data and tells the view.
 * Code -2 sends the user to login. Any other code shows the server message.
 */
package com.service.cmsh.moudles.me.personalinfo.cancel;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**

* @Description:    注销

*/

public class CancelPresent extends BasePresenter<CancelActivity, CancelModel> {

    // <editor-fold defaultstate="collapsed" desc="变量定义">
    private static final String TAG = "CancelPresent";
    /**
     * Set once by the constructor. It is used for the model's stored-value reads and writes and
     * for string lookups.
     */
    private Context mContext;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="基础方法">
    public CancelPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected CancelModel getModel() {
        return new CancelModel();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="请求接口">

    public void submit(String passwords) {
        // 【1】获取数据
        String phoneNo = model.getPhoneNoFromSp(mContext);

        // 【2】调接口
        getView().showLoading("请求中...");
        // The request body holds username, set to the stored phone number, and password, set to
        // the typed text.
        Map<String, String> map = new HashMap<>();
        map.put("username", phoneNo);
        map.put("password", passwords);
        String url = URLEnum.cancelAccount.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                getView().hideLoading();
                // With a null response the loading view is hidden but no message is shown.
                if (response != null) {
                    parse_submit(response);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    /**
     * 注销
     */
    private void parse_submit(JSONObject response) {
        Log.d(TAG, response.toString());
        // optInt returns 0 when "code" is missing or not numeric, so that case falls to the last
        // branch and toasts msg.
        int errorCode = response.optInt("code");
        String msg = StringUtil.parseStr(response.optString("msg"));
        // The success toast comes first, then local data is cleared, and only then does the view
        // leave for login. The stored phone, token and profile are therefore empty before the
        // login screen opens.
        if (errorCode == 1) {
            getView().showToast("注销成功");
            //清除本地登录状态
            clearLacalData();
            //关闭页面
            getView().cancelAccountSuccess();
        } else if (errorCode == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="清除本地登录状态">
    private void clearLacalData() {
        // Each stored value is overwritten with an empty string, not removed.
        model.savePhoneNOToSp(mContext, "");
        model.savePasswordToSp(mContext, "");
        model.saveTokenToSp(mContext, "");
        model.saveNickNameToSp(mContext, "");
        model.saveHeadUrlToSp(mContext, "");
    }
    // </editor-fold>

}
