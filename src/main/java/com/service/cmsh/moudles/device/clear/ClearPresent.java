/*
 * Presenter for the device list screen. getRecords builds the paging and serial filter parameters
 * and posts them to the findPageDeviceClear URL. parse_getRecords turns the reply into ClearDTO
 * objects or an empty, expired-session or error result for ClearActivity. deleteWatermeterDevice
 * sends the stored phone number, serial number and device type 1 under a loading indicator, and on
 * success leaves the screen.
 */
package com.service.cmsh.moudles.device.clear;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClearPresent extends BasePresenter<ClearActivity, ClearModel> {
    private static final String TAG = "ClearPresent";

    private void log(String content){
        Log.d(TAG, content);
    }

    /**
     * Activity context passed in by ClearActivity, used to read string resources and the stored
     * phone number.
     */
    private Context mContext;

    public ClearPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected ClearModel getModel() {
        return new ClearModel();
    }

    /**
     * 获取净水器列表
     */
    public void getRecords( final int page, final  int pageSize, String serieNo) throws JSONException {
        // Page values are sent as strings. For example, page 2 with size 10 and no filter sends
        // pageNum "2" and pageSize "10" and omits columnFilters.
        Map map = new HashMap<>();
        map.put("pageNum", page + "");
        map.put("pageSize", pageSize + "");
        // The filter is sent as a nested JSON object, {"serieNo": value}, only when a non-empty
        // serial is given.
        if (!StringUtil.isEmpty(serieNo)){
            JSONObject columnFilters=new JSONObject();
            columnFilters.put("serieNo",serieNo);
            map.put("columnFilters", columnFilters);
        }

        String url = URLEnum.findPageDeviceClear.getUrl();

        model.httpPostCache2(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                // A null reply is dropped without any callback or toast.
                if (o != null) {
                    parse_getRecords(o);
                }
            }

            @Override
            public void onFailed(String error) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1 && getView().page == page) getView().page = page - 1;
                getView().showToast(error);
            }
        });
    }

    private void parse_getRecords(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // Expected reply shape: code, msg, and data holding a JSON object whose records field is
        // an array of device objects.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONObject dataJs = new JSONObject(data);
                    // getString throws when records is absent, which falls into the JSONException
                    // branch and shows the data error toast.
                    String records=dataJs.getString("records");
                    if (StringUtil.isEmpty(records)) return;
                    JSONArray jsonArray = new JSONArray(records);
                    int length = jsonArray.length();
                    if (length < 0) return;
                    // Gson maps the records array onto ClearDTO fields; an empty array reaches
                    // neither view callback.
                    List<ClearDTO> dtoList= GsonUtil.jsonStr2List(records,ClearDTO.class);
                    if (!ListUtil.isEmpty(dtoList)){
                        getView().getRecordsSucess(dtoList);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }

        } else if (code == -2) {//会话失败
            getView().showToast(mContext.getString(R.string.loingexpire));
            // Code -2 means the session has expired: the user is sent to the login screen and this
            // screen is closed.
            getView().readyGoThenKill(LoginActivity.class);
        } else {//其它
            // Any other code clears page 1 and shows the empty state before showing the server
            // message.
            getView().getRecordsNull();
            getView().showToast(msg);
        }
    }



    /**
     * 解绑设备
     * @param serieNo
     */
    public void deleteWatermeterDevice (String serieNo) {
        // The username sent is the phone number stored by the model, so a logged-in session is
        // assumed.
        String phoneNo = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("username", phoneNo);
        map.put("serieNo", serieNo);
        map.put("deviceType", "1");

        // No URL is passed here, unlike getRecords.
        model.httpPostCache(null, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The loading indicator is hidden on both success and failure, before the reply is
                // parsed.
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_deleteWatermeterDevice(jsonObject);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(com.service.cmsh.R.string.unbindsuccess));
            // On a successful unbind the current screen is closed with a back press.
            getView().onBackPressed();
        } else if (code == -2) {//会话失败
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {//其它
            getView().showToast(msg);
        }
    }
}
