/*
 * Makes the network calls for the monitor screen and turns their JSON replies into view calls.
 * getClearHotData fetches one device snapshot and passes the parsed ClearHotDTO to
 * getRecordsSucess. farRead asks the device for a fresh reading and, if it succeeds, fetches the
 * snapshot again using the serial number it stored. farOpen sends a power command. All three
 * parsers handle the code the same way: 1 means success, -2 sends the user to login, and any other
 * code shows the server's msg.
 */
package com.service.cmsh.moudles.device.clear.monitor;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearHotDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClearMonitorPresent extends BasePresenter<ClearMonitorActivity, ClearMonitorModel>{
    private static final String TAG = ClearMonitorPresent.class.getSimpleName();
    /**
     * Used only to look up string resources for messages.
     */
    private Context mContext;
    public ClearMonitorPresent(Context context){
        this.mContext = context;
    }

    @Override
    protected ClearMonitorModel getModel() {
        return new ClearMonitorModel();
    }

    public void farOpen(String serieNo, String gatewaySerieNo, boolean isOpen) {
        Map<String, String> params = new HashMap<>();
        params.put("serieNo", serieNo);
        params.put("gatewaySerieNo", gatewaySerieNo);

        // true selects the open endpoint and false the close endpoint; the activity passes the
        // inverse of its current state.
        String url = isOpen ? URLEnum.farOpenClear.getUrl() : URLEnum.farCloseClear.getUrl();

        // A null reply is ignored; on failure the message is shown as a toast.
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                if (res != null) {
                    parse_farOpen(res);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    private void parse_farOpen(JSONObject res) {
        Log.d(TAG, res.toString());
        // optInt gives 0 when code is missing, so a reply without a code falls to the last branch
        // and shows msg.
        int code = res.optInt("code");
        String msg = StringUtil.parseStr(res.optString("msg"));
        if (code == 1) {
            getView().showToast("操作成功");
        } else if (code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            // After the expired-login message, the user is sent to LoginActivity and this screen
            // is closed.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    public void farRead(String serieNo, String gatewaySerieNo) {
        // Stored so parse_farRead can refetch the snapshot; each call overwrites it.
        this.serieNo = serieNo;
        Map<String, String> params = new HashMap<>();
        params.put("serieNo", serieNo);
        params.put("gatewaySerieNo", gatewaySerieNo);
        params.put("deviceType", "0");

        String url = URLEnum.farReadClear.getUrl();

        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                if (res != null) {
                    parse_farRead(res);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    String serieNo;
    private void parse_farRead(JSONObject res) {
        Log.d(TAG, res.toString());
        int code = res.optInt("code");
        String msg = StringUtil.parseStr(res.optString("msg"));
        if (code == 1) {
            // After a successful read the snapshot is fetched again, so the screen shows what the
            // device just reported.
            if(!StringUtil.isEmpty(this.serieNo)){
                getClearHotData(this.serieNo);
            }
        } else if (code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    public void getClearHotData(String serieNo){
        // The loading view opens here and is closed in both callbacks before anything else runs.
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "0");
        params.put("serieNo", serieNo);
        String url = URLEnum.getOneDeviceClearHot.getUrl();

        // This call takes an Object-valued map, unlike the String maps used by the two command
        // calls.
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                getView().hideLoading();
                if (res != null) {
                    parse_getClearHotData(res);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse_getClearHotData(JSONObject res) {
        Log.d(TAG, res.toString());
        int code = res.optInt("code");
        String msg = StringUtil.parseStr(res.optString("msg"));
        String data = StringUtil.parseStr(res.optString("data"));
        if (code == 1) {
            // If code is 1 but data is empty, nothing is shown: no toast and no update.
            if (!StringUtil.isEmpty(data)) {
                try {
                    ClearHotDTO dto = GsonUtil.jsonStr2Obj(data, ClearHotDTO.class);
                    if (dto != null) {
                        getView().getRecordsSucess(dto);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
