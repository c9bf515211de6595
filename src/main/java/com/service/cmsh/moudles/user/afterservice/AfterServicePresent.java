/*
 * Requests pages of after-service records for the activity and turns each JSON reply into a call
 * on one of its two result callbacks. It also sends a separate request built from the stored phone
 * number and a serial number. Both requests go through the model's httpPostCache. Replies carry
 * code, msg and data, and code -2 shows the expiry message and calls readyGoThenKill with
 * LoginActivity.
 */
package com.service.cmsh.moudles.user.afterservice;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.afterservice.bean.AfterServiceDTO;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterServicePresent extends BasePresenter<AfterServiceActivity, AfterServiceModel> {

    private static final String TAG = "AfterServicePresent";


    /**
     * The context given by the activity; used for string resources and for reading the stored
     * phone number.
     */
    private Context mContext;

    private void log(String str) {
        Log.d(TAG, str);
    }


    public AfterServicePresent(Context context) {
        this.mContext = context;
    }


    @Override
    protected AfterServiceModel getModel() {
        return new AfterServiceModel();
    }


    public void getAfterService(int currentPage, int pageSize, String keywords, String status) {
        Map<String, String> parames = new HashMap<>();//创建map集合，保存需要传递的参数和值
        // Every value is sent as a string: page 2 of 10 becomes pageNum "2" and pageSize "10".
        parames.put("pageNum", "" + currentPage);
        parames.put("pageSize", "" + pageSize);
        parames.put("qq", keywords);
        parames.put("status", status);//(0：未处理，1：已处理)
        String url = URLEnum.getAfterService.getUrl();//选择接口
        model.httpPostCache(url, parames, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject objcet) {
                // A null reply triggers neither result callback, so the list and isNotFirst stay
                // as they were.
                if (objcet != null) {

                    parse_getAfterService(objcet); //获取json数据进行操作
                }
            }

            @Override
            public void onFailed(String message) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (currentPage > 1 && getView().page == currentPage) getView().page = currentPage - 1;
                getView().showToast(message);
            }
        });
    }

    private void parse_getAfterService(JSONObject data) {//获取json数据进行操作
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        String realData = StringUtil.parseStr(data.optString("data"));
        // Only code 1 can yield records. An empty data or records string returns without any
        // callback, and a missing records key or unparsable data throws JSONException and shows
        // the data-error toast. A non-empty list goes to getAfterServiceSucess, and an empty one
        // goes to getAfterServiceNull.
        if (code == 1) {
            if (StringUtil.isEmpty(realData)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(realData);
                String records = object.getString("records");
                if (StringUtil.isEmpty(records)) {
                    return;
                }
                int lengh = new JSONArray(records).length();
                if (lengh < 0) {
                    return;
                }
                List<AfterServiceDTO> list = GsonUtil.jsonStr2List(records, AfterServiceDTO.class);
                if (!ListUtil.isEmpty(list)) {
                    getView().getAfterServiceSucess(list);
                } else {
                    getView().getAfterServiceNull();
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == -2) {//需要登录
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().getAfterServiceNull();
        }
    }


    public void deleteWatermeterDevice(final String serieNo) {
        String phoneNo = model.getPhoneNoFromSp(mContext);
        // The loading view is shown before the request and hidden in both callbacks, before the
        // reply is parsed.
        getView().showLoading("请求中...");

        Map<String, String> parames = new HashMap<>();//创建map集合，保存需要传递的参数和值
        parames.put("username", phoneNo);
        parames.put("serieNo", serieNo);
        parames.put("deviceType", "1");
        model.httpPostCache(null, parames, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject objcet) {
                getView().hideLoading();
                if (objcet != null) {
                    parse_deleteWatermeterDevice(objcet);
                }
            }

            @Override
            public void onFailed(String message) {
                getView().hideLoading();
                getView().showToast(message);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        // On code 1 a success toast is shown and the screen is closed through onBackPressed; codes
        // other than 1 and -2 show the server's msg.
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();

        } else if (code == -2) {//需要登录
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


}
