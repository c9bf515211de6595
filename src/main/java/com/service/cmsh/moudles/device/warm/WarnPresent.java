/*
 * Loads pages of device warnings and unbinds devices over HTTP for WarnActivity, turning the
 * server's JSON replies into view calls. getRecords sends paging values and an optional
 * serial-number filter, and parse_getRecords handles the reply by its code field: 1 delivers the
 * parsed WarnDTO list, -2 sends the user to LoginActivity, and any other value reports that there
 * are no records. deleteWatermeterDevice uses the same code scheme, shows a loading indicator
 * around the request and closes the page on success. The view is reached through getView(), and a
 * failed request rewinds the activity's page field.
 */
package com.service.cmsh.moudles.device.warm;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.warm.bean.WarnDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarnPresent extends BasePresenter<WarnActivity, WarnModel> {

    private static final String TAG = WarnPresent.class.getSimpleName();
    /**
     * Used to read string resources and, through the model, the stored phone number.
     */
    private Context mContext;

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    public WarnPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected WarnModel getModel() {
        return new WarnModel();
    }

    /**
     * @param pageNum  页数
     * @param pageSize 每页大小
     * @param serieNo  搜索序列号参数
     * @throws JSONException
     */
    public void getRecords(int pageNum, int pageSize, String serieNo) throws JSONException {
        // Paging values are sent as strings. columnFilters is added only when a serial number is
        // given, as a JSON object such as {"serieNo": value}.
        Map param = new HashMap<>();
        param.put("pageNum", "" + pageNum);
        param.put("pageSize", "" + pageSize);
        if (!StringUtil.isEmpty(serieNo)) {
            JSONObject o = new JSONObject();
            o.put("serieNo", serieNo);
            param.put("columnFilters", o);
        }
        String url = URLEnum.findPageDeviceWaterPurifierWarnData.getUrl();
        model.httpPostCache2(url, param, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null reply is ignored, so the view gets no callback and keeps its current
                // rows.
                if (data != null) {
                    parse_getRecords(data);
                }
            }

            @Override
            public void onFailed(String errmsg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageNum > 1 && getView().page == pageNum) getView().page = pageNum - 1;
                getView().showToast(errmsg);
            }
        });
    }

    private void parse_getRecords(JSONObject data) {
        Log.d(TAG, data.toString());
        // optInt returns 0 when "code" is missing, and such a reply falls through to
        // getRecordsNull.
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        String datas = StringUtil.parseStr(data.optString("data"));

        if (code == 1) {
            // A code of 1 with an empty data field produces no callback at all.
            if (!StringUtil.isEmpty(datas)) {
                try {
                    JSONObject o = new JSONObject(datas);
                    // getString throws if "records" is missing, and that exception is caught below
                    // and reported as a data error toast.
                    String records = o.getString("records");
                    if (StringUtil.isEmpty(records)) {
                        return;
                    }
                    JSONArray array = new JSONArray(records);
                    if (array.length() < 0) {
                        return;
                    }
                    // The same records string is converted into WarnDTO objects. An empty result
                    // calls nothing, so the view keeps what it already shows.
                    List<WarnDTO> rs = GsonUtil.jsonStr2List(records, WarnDTO.class);
                    if (!ListUtil.isEmpty(rs)) {
                        getView().getRecordsSucess(rs);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            // Code -2 is treated as an expired login: the user sees a toast and is sent to
            // LoginActivity through readyGoThenKill.
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            // Any other code is shown as an empty result: an empty state on page 1, or a "no more
            // data" toast on later pages.
            getView().getRecordsNull();
        }
    }

    ///删除设备（解绑）
    public void deleteWatermeterDevice(String serieNo) {
        // The username sent is the phone number the model has stored.
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", username);
        param.put("serieNo", serieNo);
        param.put("deviceType", "1");
        model.httpPostCache(null, param, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The loading indicator is hidden on both success and failure before the reply is
                // handled.
                getView().hideLoading();
                if (data != null) {
                    parse_deleteWatermeterDevice(data);
                }
            }

            @Override
            public void onFailed(String errmsg) {
                getView().hideLoading();
                getView().showToast(errmsg);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));

        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            // 关闭当前页面
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            // For any code other than 1 or -2, the server's own msg is shown as a toast.
            getView().showToast(msg);
        }
    }
}
