/*
 * Requests one page of the user's records for a month and turns the server's reply into calls on
 * ChargeHistoryActivity. getRecords builds the form parameters and posts them through the model.
 * parse_getRecords reads the code, msg and data envelope. Code 1 with a non-empty records array
 * goes to getRecordsSucess. Code -2 shows the login-expired text and moves to LoginActivity. Any
 * other code calls getRecordsNull and shows msg. A second request, for removing a device, shares
 * the same code handling and closes the screen when it succeeds.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory.bean.ChargeHistroryDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeHistoryPresent extends BasePresenter<ChargeHistoryActivity, ChargeHistoryModel> {
    private static final String TAG = ChargeHistoryPresent.class.getSimpleName();

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    private Context mContext;

    public ChargeHistoryPresent(Context context) {
        mContext = context;
    }

    @Override
    protected ChargeHistoryModel getModel() {
        return new ChargeHistoryModel();
    }

    public void getRecords(int pageNum, int pageSize, String date) {
        // userName is whatever model.getPhoneNoFromSp returns for this context, and it is sent as
        // is.
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        params.put("tradeState", "4");
        params.put("date", date);
        params.put("userName", userName);
        String url = URLEnum.payCashgetOrdersPage.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply is dropped: no view callback runs, and the list and the page
                // counter stay as they were.
                if (null != jsonObject) {
                    parse_getRecords(jsonObject);
                }
            }

            // Example: load-more raises page to 3 and the request fails, so page is set back to 2.
            // If the user has already refreshed, page is 1 and no longer matches 3, so it is left
            // alone.
            @Override
            public void onFailed(String msg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageNum > 1 && getView().page == pageNum) getView().page = pageNum - 1;
                getView().showToast(msg);
            }
        });
    }

    private void parse_getRecords(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt returns 0 when "code" is missing or not numeric, which falls into the final else
        // branch and is treated as no records.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            // With code 1 but empty data, an empty records string or an empty parsed list, no view
            // callback runs. The list stays unchanged, and a page raised by load-more stays
            // raised.
            if (!StringUtil.isEmpty(data)) {
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(data);
                    // getString throws JSONException when "records" is missing, and new JSONArray
                    // throws it when records is not an array. Both end in the catch block's
                    // data-error toast.
                    String records = dataObj.getString("records");
                    if (StringUtil.isEmpty(records))
                        return;
                    JSONArray jsonArray = new JSONArray(records);
                    if (jsonArray.length() < 0)
                        return;
                    // GsonUtil maps the records JSON array text to ChargeHistroryDTO objects.
                    List<ChargeHistroryDTO> list = GsonUtil.jsonStr2List(records, ChargeHistroryDTO.class);
                    if (!ListUtil.isEmpty(list))
                        getView().getRecordsSucess(list);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {//登录过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {//无记录
            getView().getRecordsNull();
            getView().showToast(msg);
        }
    }

    public void deleteWatermeterDevice(String serieNo) {
        String userName = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");

        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("serieNo", serieNo);
        params.put("deviceType", "1");
        String url = null;
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getView().hideLoading();
                if (null != jsonObject) {
                    parse_deleteWatermeterDevice(jsonObject);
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
     * Code 1 shows the unbind-success text and leaves the screen through onBackPressed. Code -2 is
     * handled as in parse_getRecords. Any other code only shows msg.
     */
    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {//成功
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {//登录过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {//失败
            getView().showToast(msg);
        }
    }
}
