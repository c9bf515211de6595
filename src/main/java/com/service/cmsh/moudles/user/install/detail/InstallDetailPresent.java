/*
 * Fetches district and engineer lists and posts status changes for one install order, reporting
 * back to InstallDetailActivity. Each request goes through the model's httpPostCache with a JSON
 * callback, and each parse method reads the same reply format: code 1 is success with data holding
 * a JSON array, -2 means the login has expired and the view moves to LoginActivity, and any other
 * code shows msg. submit and submit2 map the current status to the next one before posting to the
 * same save endpoint, and a successful save closes the screen.
 */
package com.service.cmsh.moudles.user.install.detail;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.bean.Enginner;
import com.service.cmsh.moudles.user.bean.YunweiDistrict;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InstallDetailPresent extends BasePresenter<InstallDetailActivity, InstallDetailModel> {
    /**
     * Context used only to look up toast strings in resources.
     */
    private Context mContext;
    private static final String TAG = "InstallDetailPresent";

    public InstallDetailPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected InstallDetailModel getModel() {
        return new InstallDetailModel();
    }

    /**
     * 获取所有区域
     */
    public void getYunweiDistrict() {
        Map<String, String> parameters = new HashMap<String, String>();
        String url = URLEnum.getYunweiDistricts.getUrl();
        // No parameters are sent; a null body is dropped without a message, while transport
        // failures are shown as a toast.
        model.httpPostCache(url, parameters, false, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    parse_getYunweiDistrict(json);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                getView().showToast(errorMsg);
            }

        });
    }

    private void parse_getYunweiDistrict(JSONObject json) {
        Log.d(TAG, json.toString());
        // optInt yields 0 when code is absent, so such a body falls to the last branch and shows
        // msg.
        int code = json.optInt("code");
        String msg = StringUtil.parseStr(json.optString("msg"));
        String data = StringUtil.parseStr(json.optString("data"));
        if (code == 1) {
            // 说明请求ok
            if (!StringUtil.isEmpty(data)) {
                // Only a non-empty data string gets here; otherwise no callback runs and the
                // spinner is left as it was.
                try {
                    List<YunweiDistrict> result = GsonUtil.jsonStr2List(data,
                            YunweiDistrict.class);
                    getView().getDistrictSucess(result);
                } catch (Exception e) {
                    // A parse error is logged and shown as a generic data error instead of
                    // escaping the network callback.
                    Log.e(TAG, e.getMessage());

                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            // 说明未登录或过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            // After the expiry toast the view goes to the login screen.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 获取工程师
     *
     * @param id
     */
    public void getEngineers(Integer id) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The selected district's id is sent as a string under the key "id".
        parameters.put("id", id + "");
        String url = URLEnum.getEngineers.getUrl();
        model.httpPostCache(url, parameters, false, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    parse_getEngineers(json);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                getView().showToast(errorMsg);
            }

        });
    }

    /**
     * Same reply handling as parse_getYunweiDistrict, but the parsed list goes to
     * getEngineerSucess, which also resets the engineer selection.
     */
    private void parse_getEngineers(JSONObject json) {
        Log.d(TAG, json.toString());
        int code = json.optInt("code");
        String msg = StringUtil.parseStr(json.optString("msg"));
        String data = StringUtil.parseStr(json.optString("data"));
        if (code == 1) {
            // 说明请求ok
            if (!StringUtil.isEmpty(data)) {
                try {
                    List<Enginner> result = GsonUtil.jsonStr2List(data,
                            Enginner.class);
                    getView().getEngineerSucess(result);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            // 说明未登录或过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 提交2
     * @param id
     * @param status
     * @param regionId
     * @param engineerId
     */
    public void submit2(String id,String status,String regionId,String engineerId){
        // The loading view is shown before the status is checked, so the unsupported-status branch
        // has to hide it again before returning.
        getView().showLoading("请求中...");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", id);
        parameters.put("regionId", regionId);
        parameters.put("engineerId", engineerId);

        // Each status moves one step forward: 0 to 1, 1 to 2 and 2 to 3; status 3 or any other
        // value sends nothing.
        if (status.equals("0")) {
            parameters.put("status", "1");
        } else if (status.equals("1")) {
            parameters.put("status", "2");
        } else if (status.equals("2")) {
            parameters.put("status", "3");
        } else {
            getView().hideLoading();
            return;
        }

        String url = URLEnum.installRepairSave.getUrl();
        // Both outcomes hide the loading view before anything else, so it does not stay on screen
        // after the reply.
        model.httpPostCache(url, parameters, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {

                getView().hideLoading();
                if (json != null) {
                    parse_submit(json);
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
     * 提交1
     * @param id
     * @param status
     */
    public void submit(String id, String status) {
        getView().showLoading("请求中...");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", id);

        // Without district and engineer ids only statuses 1 and 2 can advance here; status 0
        // returns without a request, as dispatching goes through submit2.
        if (status.equals("1")) {
            parameters.put("status", "2");
        } else if (status.equals("2")) {
            parameters.put("status", "3");
        } else {
            getView().hideLoading();
            return;
        }

        String url = URLEnum.installRepairSave.getUrl();
        model.httpPostCache(url, parameters, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {

                getView().hideLoading();
                if (json != null) {
                    parse_submit(json);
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
     * A save reply carries no data; on code 1 the user sees a success toast and the detail screen
     * is closed through onBackPressed.
     */
    private void parse_submit(JSONObject json) {
        Log.d(TAG, json.toString());
        int code = json.optInt("code");
        String msg = StringUtil.parseStr(json.optString("msg"));
        if (code == 1) {
            // 说明请求ok
            getView().showToast("提交成功");
            getView().onBackPressed();
        } else if (code == -2) {
            // 说明未登录或过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
