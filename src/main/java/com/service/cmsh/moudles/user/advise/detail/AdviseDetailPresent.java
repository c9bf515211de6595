/*
 * submit moves a record to its next status. It shows a loading view and posts the id with the new
 * status to the install-repair save endpoint. parse_submit then reports the outcome: code 1 shows
 * a toast and leaves the screen, code -2 replaces the screen with LoginActivity, and any other
 * code shows the server's message.
 */
package com.service.cmsh.moudles.user.advise.detail;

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

public class AdviseDetailPresent extends BasePresenter<AdviseDetailActivity, AdviseDetailModel> {
    private static final String TAG = "AdviseDetailPresent";

    private Context mContext;
    public AdviseDetailPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected AdviseDetailModel getModel() {
        return new AdviseDetailModel();
    }

    public void submit(String id, String status) {
        // The loading view is shown before the status check, so the early return below has to hide
        // it again.
        getView().showLoading("请求中...");
        Map<String, String> map = new HashMap<String,String>();
        map.put("id", id);

        // The status steps forward: "1" is sent as "2" and "2" as "3". Any other value, for
        // example "0", sends no request. status must not be null.
        if (status.equals("1")) {
            map.put("status", "2");
        } else if (status.equals("2")) {
            map.put("status", "3");
        } else {
            getView().hideLoading();
            return;
        }
        String url = URLEnum.installRepairSave.getUrl();
        model.httpPostCache(url, map,true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                getView().hideLoading();
                if (t != null) {
                    parse_submit(t);
                }

            }

            @Override
            public void onFailed(String errorMsg) {
                getView().hideLoading();
                getView().showToast(errorMsg);
            }
        });

    }

    /**
     * A null reply never reaches this method, because onSuccess checks for it first.
     */
    private void parse_submit(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        if (code == 1) {
            getView().showToast("提交成功");
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }
        else {
            getView().showToast(msg);
        }
    }







}
