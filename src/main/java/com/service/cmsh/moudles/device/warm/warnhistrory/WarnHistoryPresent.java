/*
 * Presenter that builds a paged warning-history request, posts it and sends the parsed WarnDTO
 * list back to WarnHistoryActivity. In the reply, code 1 carries data.records, -2 means the login
 * has expired and leads to LoginActivity, and any other code counts as no records.
 * deleteWatermeterDevice is a separate flow that shows a loading view around a delete request and
 * closes the screen on success. The stored Context is used to look up strings and the saved phone
 * number.
 */
package com.service.cmsh.moudles.device.warm.warnhistrory;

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

/**
 * description：
 * --------------------------------------------
 * 告警记录---控制层
 */
public class WarnHistoryPresent extends BasePresenter<WarnHistoryActivity, WarnHistoryModel> {

    private Context mContext;

    @Override
    protected WarnHistoryModel getModel() {
        return new WarnHistoryModel();
    }

    public WarnHistoryPresent(Context context) {
        this.mContext = context;
    }


    private static final String TAG = "WarnHistoryPresent";

    private void log(String m) {
        Log.d(TAG, m);
    }

    /**
     * Page values are sent as strings. For example, page 2 with size 10 gives
     * {"pageNum":"2","pageSize":"10"}, plus columnFilters when a serial number is given. The
     * JSONException declared here can only come from building that filter.
     */
    public void getRecords(int page, int pagesize, String serieNo) throws JSONException {
        // raw map: holds both strings and the JSONObject filter
        Map param = new HashMap<>();
        param.put("pageNum", page + "");
        param.put("pageSize", pagesize + "");

        // The filter is nested as {"serieNo": serieNo} under columnFilters and is only sent when
        // serieNo is non-empty.
        if (!StringUtil.isEmpty(serieNo)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serieNo", serieNo);
            param.put("columnFilters", jsonObject);
        }


        String url = URLEnum.findPageDeviceWaterPurifierWarnDataHistory.getUrl();
        model.httpPostCache2(url, param, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject value) {
                // A null reply is dropped, so the view gets no callback and keeps its current
                // list.
                if (value != null)
                    parse_getRecords(value);
            }

            @Override
            public void onFailed(String errStr) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1 && getView().page == page) getView().page = page - 1;
                getView().showToast(errStr);
            }
        });

    }

    /**
     * optInt returns 0 when "code" is missing, so a reply without a code goes to the default
     * branch and getRecordsNull. optString returns "" when "data" is missing.
     */
    private void parse_getRecords(JSONObject value) {
        log(value.toString());
        final int code = value.optInt("code");
        String msg = StringUtil.parseStr(value.optString("msg"));
        String data = StringUtil.parseStr(value.optString("data"));

        switch (code) {
            case 1:
                // Code 1 with empty data returns without any view callback, so the list and
                // empty-state layouts stay unchanged.
                if (StringUtil.isEmpty(data))
                    return;

                try {
                    JSONObject object = new JSONObject(data);
                    // getString throws when data has no "records" key. The catch below turns that
                    // into a data-error toast.
                    String records = object.getString("records");

                    if (StringUtil.isEmpty(records))
                        return;
                    JSONArray jsonArray = new JSONArray(records);
                    if (jsonArray.length() < 0)
                        return;

                    // Records are turned into WarnDTO objects by GsonUtil. If the result is empty,
                    // the view is not called.
                    List<WarnDTO> list = GsonUtil.jsonStr2List(records, WarnDTO.class);
                    if (!ListUtil.isEmpty(list)) {
                        getView().getRecordsSucess(list);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));

                }
                break;

            // An expired login shows a toast and then sends the user to LoginActivity through
            // readyGoThenKill.
            case -2:
                getView().showToast(mContext.getString(R.string.loingexpire));
                //重新登录
                getView().readyGoThenKill(LoginActivity.class);
                break;

            default:
                getView().getRecordsNull();
                break;

        }
    }


    /**
     * 删除设备
     *
     * @param serieNo
     */
    public void deleteWatermeterDevice(String serieNo) {
        String username = model.getPhoneNoFromSp(mContext);

        getView().showLoading("请求中...");

        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("serieNo", serieNo);
        map.put("deviceType", "1");


        model.httpPostCache(null, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject value) {
                getView().hideLoading();
                if (value != null)
                    parse_deleteWatermeterDevice(value);

            }

            @Override
            public void onFailed(String errStr) {
                getView().hideLoading();
                getView().showToast(errStr);
            }
        });


    }

    /**
     * Code 1 shows the unbind-success message and then leaves the screen through onBackPressed.
     * Code -2 sends the user to log in again. Any other code shows the server's msg.
     */
    private void parse_deleteWatermeterDevice(JSONObject value) {
        log(value.toString());
        final int code = value.optInt("code");
        String msg = StringUtil.parseStr(value.optString("msg"));


        switch (code) {
            case 1:
                getView().showToast(mContext.getString(R.string.unbindsuccess));
                getView().onBackPressed();
                break;

            case -2:
                getView().showToast(mContext.getString(R.string.loingexpire));
                //重新登录
                getView().readyGoThenKill(LoginActivity.class);
                break;
            default:
                getView().showToast(msg);
                break;

        }


    }


}
