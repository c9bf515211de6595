/*
 * Submits a status change for one record. submit maps the current status to the next one and posts
 * it with the id to the installRepairSave URL, and parse_submit turns the JSON code into a toast,
 * a return to the previous screen or a redirect to login. The loading view shown on entry is
 * hidden on the early return and in both callbacks.
 */
package com.service.cmsh.moudles.user.complain.detail;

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

public class ComplainDetailPresent extends BasePresenter<ComplainDetailActivity, ComplainDetailModel> {

    private static final String TAG = ComplainDetailPresent.class.getSimpleName();

    private Context mContext;

    public ComplainDetailPresent(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    protected ComplainDetailModel getModel() {
        return new ComplainDetailModel();
    }


    public void submit(String id, String status) {
        getView().showLoading("请求中...");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // Status 1 becomes 2 and 2 becomes 3, so submit("15", "1") sends id=15 and status=2; any
        // other status hides the loading view and returns without making a request.
        if (status.equals("1")) {
            params.put("status", "2");
        } else if (status.equals("2")) {
            params.put("status", "3");
        } else {
            getView().hideLoading();
            return;
        }
        String url = URLEnum.installRepairSave.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_submit(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorStr) {
                getView().hideLoading();
                getView().showToast(errorStr);
            }
        });
    }

    private void parse_submit(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // Code 1 closes the screen through onBackPressed, -2 goes to LoginActivity, and any other
        // code shows the server's msg.
        if (code == 1) {
            getView().showToast("提交成功");
            getView().onBackPressed();
        } else   if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


}
