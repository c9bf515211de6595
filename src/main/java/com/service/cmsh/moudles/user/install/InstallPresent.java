/*
 * Fetches install work order pages for InstallActivity and turns each reply into a view callback.
 * getRecords builds form parameters from the view's page, size, search text and status, plus the
 * stored phone number and role, posts them through the model, and hands a non-null reply to
 * parse_getRecords. That parser sends a non-empty records list to getRecordsSucess, and an empty
 * list or an unexpected code to getRecordsNull. Code -2 opens the login screen and closes the
 * view. deleteWatermeterDevice follows the same post-then-parse path, with a loading indicator
 * around the request.
 */
package com.service.cmsh.moudles.user.install;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.install.bean.InstallDTO;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallPresent extends BasePresenter<InstallActivity, InstallModel> {

    private static final String TAG = InstallPresent.class.getSimpleName();

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Used to read stored values through the model and to load string resources for toasts.
     */
    private Context mContext;

    public InstallPresent(Context context) {
        mContext = context;
    }

    @Override
    protected InstallModel getModel() {
        return new InstallModel();
    }

    /**
     * Example: page 2, pageSize 10, phone "" and status "1" post pageNum "2", pageSize "10",
     * username "", status "1" and type "0". An engineer also sends engineerUserId.
     */
    public void getRecords(final int page,final int pageSize,final String phone,final String status) {
        String mPhone = model.getPhoneNoFromSp(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", ""+page);
        params.put("pageSize", ""+pageSize);
        params.put("username", phone);
        params.put("status", status);
        params.put("type", "0");
        String role  = model.getRoleFromSp(mContext);
        // Engineers get only orders matching their stored phone number; other roles send no such
        // filter.
        if(role.equals("engineer")){
            params.put("engineerUserId", mPhone);
        }
        String url = URLEnum.getInstallRecords.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null reply produces no view callback, so the list and page stay as they were.
                if (response != null) {
                    parse_getRecords(response);
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1 && getView().page == page) getView().page = page - 1;
                getView().showToast(msg);
            }

        });
    }

    private void parse_getRecords(JSONObject result) {
        Log.d(TAG,result.toString());
        // optInt yields 0 for a missing or non-numeric code, which falls to the final else and
        // reports an empty result.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data =StringUtil.parseStr((result.optString("data")));

        if (code ==1) {
            // Code 1 with empty data produces no callback at all.
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONObject  obj = new JSONObject(data);
                    // getString throws JSONException when records is missing; the catch below
                    // turns that into the data-error toast.
                    String records =obj.getString("records");
                    if(StringUtil.isEmpty(records)){
                        return;
                    }
                    JSONArray array = new JSONArray(records);
                    if (array.length()<0){
                        return;
                    }
                    // Each records entry becomes an InstallDTO through Gson; a non-empty list goes
                    // to getRecordsSucess, and anything else goes to getRecordsNull.
                    List<InstallDTO> dtoList =  GsonUtil.jsonStr2List(records, InstallDTO.class);
                    if(!ListUtil.isEmpty(dtoList)){
                        getView().getRecordsSucess(dtoList);
                    }else{
                        getView().getRecordsNull();
                    }
                } catch (JSONException e) {
                    Log.e(TAG,  e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if(code == -2){
            //登录过期，进入登录页
            getView().showToast(mContext.getString(R.string.loingexpire));
            // Opens the login screen and finishes the current view, so no further result callback
            // reaches it.
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().getRecordsNull();
        }
    }

    /**
     * The loading view is shown before the post and hidden first thing in both callbacks.
     */
    public void deleteWatermeterDevice(final String serieNo) {
        String mPhone = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, String> params = new HashMap<>();
        params.put("username", mPhone);
        params.put("serieNo", serieNo);
        params.put("deviceType", "1");
        model.httpPostCache(null, params , true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                getView().hideLoading();
                if (response != null) {
                    parse_deleteWatermeterDevice(response);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }

        });
    }

    private void parse_deleteWatermeterDevice(JSONObject result) {
        Log.d(TAG,result.toString());
        int code = result.optInt("code");
        String msg =StringUtil.parseStr((result.optString("msg")));
        // Code 1 confirms with a toast and backs out of the view, -2 goes to login, and any other
        // code shows the server's msg.
        if (code==1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        }else if(code == -2){
            //登录过期，进入登录页
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }

}
