/*
 * Fetches one page of device account records and turns the JSON reply into DTOs for the screen,
 * and can also send an unbind request. getRecords posts pageNum, pageSize and serieNo through the
 * model. A successful HTTP reply goes to parse_getRecords, which routes on the code field: 1
 * delivers the parsed list, -2 sends the user to login, and any other value reports an empty
 * result. HTTP failures show a toast and may step the view's page back. The Context given to the
 * constructor supplies message strings and is passed to the model.
 */
package com.service.cmsh.moudles.fee.deviceaccount;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.fee.deviceaccount.bean.DeviceAccoutDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAccoutPresent extends BasePresenter<DeviceAccoutActivity, DeviceAccoutModel> {

    private static final String TAG = "DeviceAccoutPresent";
    /**
     * Used to read message strings and passed to the model's getPhoneNoFromSp.
     */
    private Context mContext;

    private void log(String msg){
        Log.d(TAG,msg);
    }

    public DeviceAccoutPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected DeviceAccoutModel getModel() {
        return new DeviceAccoutModel();
    }

    public void getRecords(int page, int pageSize, String serieNo) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        // Numbers are sent as strings, so page 2 with size 10 becomes "2" and "10"; serieNo is the
        // screen's search text and may be empty.
        params.put("pageNum", ""+page);
        params.put("pageSize", ""+pageSize);
        params.put("serieNo", serieNo);

        String completeUrl = URLEnum.feeDeviceAccout.getUrl();
        model.httpPostCache2(completeUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null body is ignored, so no callback reaches the view and its list stays
                // unchanged.
                if (jsonObject != null) {
                    parse_getRecords(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1 && getView().page == page) getView().page = page - 1;
                // A failure shows a toast, and the list and placeholders stay as they were.
                getView().showToast(errorMsg);
            }
        });
    }

    private void parse_getRecords(JSONObject result) {
        Log.d(TAG, result.toString());

        // optInt gives 0 when code is missing or not a number, which falls to the final else
        // branch like any other failure code.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        // With code 1, an empty data or records value, or a list that parses empty, returns
        // without any view callback, so the list, the placeholders and the view's isNotFirst flag
        // are left as they were.
        if (1 == code) {
            if (StringUtil.isEmpty(data))
                return;
            try {
                JSONObject dataObj = new JSONObject(data);
                // getString throws JSONException if records is absent, which ends in the
                // service-error toast below.
                String records = dataObj.getString("records");
                if (StringUtil.isEmpty(records)) {
                    return;
                }

                // Building the JSONArray checks that records is a JSON array; any other text
                // throws and leads to the same toast.
                JSONArray jarr = new JSONArray(records);
                if(jarr.length()<0){
                    return;
                }

                // GsonUtil maps each array element to a DeviceAccoutDTO.
                List<DeviceAccoutDTO> list = GsonUtil.jsonStr2List(records, DeviceAccoutDTO.class);
                if (!ListUtil.isEmpty(list)) {
                    getView().getRecordsSucess(list);

                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));//服务器异常
            }

        } else {
            if (-2 == code) {
                // The toast is shown first, then the login screen opens and this one closes.
                getView().showToast(mContext.getString(R.string.loingexpire));//登录已过期，请重新登录
                getView().readyGoThenKill(LoginActivity.class);
            } else {
                // Other codes, including the 0 from a missing code, clear an empty first page and
                // then show the server's msg, which may be empty.
                getView().getRecordsNull();
                getView().showToast(msg);
            }
        }
    }

    //解绑
    public void deleteWatermeterDevice(String serieNo) {
        // The username sent is whatever model.getPhoneNoFromSp returns for this Context.
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        params.put("deviceType", "1");

        // Loading is hidden on both success and failure before the reply is handled.
        model.httpPostCache(null, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_deleteWatermeterDevice(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                getView().hideLoading();
                getView().showToast(errorMsg);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // On success a toast is shown and then the screen is left through the view's
        // onBackPressed.
        if (1 == code) {

            getView().showToast(mContext.getString(R.string.unbindsuccess));//解绑成功
            getView().onBackPressed();
        } else {
            if (-2 == code) {
                getView().showToast(mContext.getString(R.string.loingexpire));//登录已过期，请重新登录
                getView().readyGoThenKill(LoginActivity.class);
            } else {
                getView().showToast(msg);
            }
        }
    }

}
