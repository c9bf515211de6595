/*
 * Sends three kinds of POST request through the model and reports the results to the monitoring
 * activity: loading monitoring data, a remote read, and a remote power switch. Every response is a
 * JSON object whose "code" decides the outcome. A code of 1 is success. A code of -2 shows the
 * login-expired message and sends the user to LoginActivity. Any other code shows the server's
 * "msg". After a successful remote read, the presenter reloads the monitoring data using the
 * serial number saved in the serieNo field. Only the data load shows and hides the loading
 * indicator.
 */
package com.service.cmsh.moudles.device.clear.monitor.v3;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearHotV4DTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClearMonitorV3Present extends BasePresenter<ClearMonitorV3Activity, ClearMonitorV3Model> {
    private static final String TAG = ClearMonitorV3Present.class.getSimpleName();
    private Context mContext;
    /**
     * Set by farRead so that parse_farRead can reload the same device after the read succeeds.
     */
    String serieNo;
    public ClearMonitorV3Present(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ClearMonitorV3Model getModel() {
        return new ClearMonitorV3Model();
    }

    // isOpen == true switches the device on, false switches it off
    public void farOpen(String serieNo,String gatewaySerieNo,boolean isOpen) {
        Map<String, String> params = new HashMap<>();
        params.put("serieNo", serieNo);
        params.put("gatewaySerieNo", gatewaySerieNo);
        // A true flag chooses the farOpenClear URL and false chooses farCloseClear; both requests
        // send the same parameters.
        String url = "";
        if (isOpen) {
            url = URLEnum.farOpenClear.getUrl();
        } else {
            url = URLEnum.farCloseClear.getUrl();
        }
        model.httpPostCache(url, params, true,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null response body is dropped without any message.
                if (data != null) {
                    parse_farOpen(data);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().showToast(error);
            }
        });
    }

    private void parse_farOpen(JSONObject data){
        Log.d(TAG, data.toString());

            // optInt returns 0 when "code" is absent, so such a response falls into the last
            // branch and shows msg.
            int code = data.optInt("code");
            String msg = StringUtil.parseStr(data.optString("msg"));
            if (code == 1) {
                getView().showToast("操作成功");
            } else if (code == -2) {
                getView().showToast(mContext.getString(R.string.loingexpire));
                // The expired-login branch opens LoginActivity through the view's readyGoThenKill.
                getView().readyGoThenKill(LoginActivity.class);
            }else {
                getView().showToast(msg);
            }

    }

    public void farRead(String serieNo,String gatewaySerieNo) {
        // Saved before the request so the success handler knows which device to reload.
        this.serieNo = serieNo;
        Map<String, String> params = new HashMap<>();
        params.put("serieNo", serieNo);
        params.put("gatewaySerieNo", gatewaySerieNo);
        params.put("deviceType", "0");
        String url = URLEnum.farReadClear.getUrl();
        model.httpPostCache(url, params, true,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    parse_farRead(data);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().showToast(error);
            }
        });
    }

    private void parse_farRead(JSONObject data){
        Log.d(TAG, data.toString());

        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        // A successful read shows no toast; it starts a fresh getClearHotData, so the new values
        // appear through the normal load path.
        if (code == 1) {
            if(!StringUtil.isEmpty(serieNo)) {
                getClearHotData(serieNo);
            }
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else {
            getView().showToast(msg);
        }
    }

    public void getClearHotData(String serieNo) {
        // The loading indicator is shown before the request and hidden in both the success and
        // failure callbacks.
        getView().showLoading("请求中...");
        // Object-valued parameters are used here because this request goes through httpPostCache2
        // rather than httpPostCache.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "0");
        params.put("serieNo", serieNo);
        params.put("dataType", "2");
        String url = URLEnum.getOneDeviceClearHotV2.getUrl();

        model.httpPostCache2(url, params, true,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                getView().hideLoading();
                if (data != null) {
                    parse_getClearHotData(data);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    private void parse_getClearHotData(JSONObject data){
        Log.d(TAG, data.toString());

            int code = data.optInt("code");
            String msg = StringUtil.parseStr(data.optString("msg"));
            // The "data" field is read as a string and then deserialized with Gson into a
            // ClearHotV4DTO.
            String dataStr = StringUtil.parseStr(data.optString("data"));

            if (code == 1) {
                // A success code with an empty data string changes nothing on screen.
                if (!StringUtil.isEmpty(dataStr)) {
                    try {
                        ClearHotV4DTO dto = GsonUtil.jsonStr2Obj(dataStr, ClearHotV4DTO.class);
                        if (dto != null) {
                           getView().getRecordsSucess(dto);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            } else if (code == -2) {
                getView().showToast(mContext.getString(R.string.loingexpire));
                getView().readyGoThenKill(LoginActivity.class);
            }else {
                getView().showToast(msg);
            }

    }
}
