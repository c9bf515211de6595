/*
 * Presenter for the feedback list screen and for an unbind request. getRecords posts paging and
 * filter values through the model, and parse_getRecords turns the reply into AdviseDTO objects for
 * the view. A non-empty list goes to getRecordsSucess and an empty one to getRecordsNull.
 * deleteWatermeterDevice shows a loading view, posts the unbind request, and closes the screen
 * when it succeeds. Both parsers treat code -2 as an expired login: they show a toast and replace
 * the screen with LoginActivity. The model comes from getModel and the view from getView, both
 * through BasePresenter.
 */
package com.service.cmsh.moudles.user.advise;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.advise.bean.AdviseDTO;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisePresent extends BasePresenter<AdviseActivity, AdviseModel> {
    private static final String TAG = "AdvisePresent";
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Used only to read string resources for toasts.
     */
    private Context mContext;

    public AdvisePresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected AdviseModel getModel() {
        return new AdviseModel();
    }


    /**
     * pageNum and pageSize are sent as decimal strings, and type is always "1". userName and
     * status go into the map as given, including null.
     */
    public void getRecords( int pageNum, int pageSize, String userName, String status) {
        Map<String, String> map = new HashMap();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("userName", userName);
        map.put("status", status);
        map.put("type", "1");

        String url = URLEnum.getAdvises.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (t != null) {
                    // A null reply is dropped, so the view gets no callback at all.
                    parse_getRecords(t);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageNum > 1 && getView().page == pageNum) getView().page = pageNum - 1;
                getView().showToast(errorMsg);
            }
        });
    }

    /**
     * With code 1 and non-empty data, the records are read from data. With code 1 and empty data,
     * the view is never told anything. Any code other than 1 or -2 is reported as no records.
     */
    private void parse_getRecords(JSONObject object) {
        log(object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));
        String data = StringUtil.parseStr(object.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // getString throws JSONException when data has no records key; the catch below
                    // turns that into the service_data_error toast.
                    String records = obj.getString("records");

                    // An empty records string returns silently, without calling getRecordsNull.
                    if (StringUtil.isEmpty(records)) {
                        return;
                    }
                    // Parsing records as a JSONArray first means a value that is not an array is
                    // caught as a JSON error before Gson sees it.
                    JSONArray jsarray = new JSONArray(records);
                    if (jsarray.length() < 0) {
                        return;
                    }
                    // Gson parses the same records string again into AdviseDTO objects. For
                    // example, "[]" gives an empty list, which leads to getRecordsNull.
                    List<AdviseDTO> list = GsonUtil.jsonStr2List(records, AdviseDTO.class);
                    if (!ListUtil.isEmpty(list)) {
                        getView().getRecordsSucess(list);
                    } else {
                        getView().getRecordsNull();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            // The login screen replaces this one, so the user cannot go back to the expired
            // session.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().getRecordsNull();
        }
    }


    /** 解绑 **/
    public void deleteWatermeterDevice(String waterMeterNo) {
        // The phone number stored in shared preferences is sent as the username.
        String userName = model.getPhoneNoFromSp(mContext);
        // Both callbacks hide this loading view, so it never stays on screen after a reply or a
        // failure.
        getView().showLoading("请求中...");
        Map<String, String> map = new HashMap();
        map.put("username",userName);
        map.put("serieNo", waterMeterNo);
        map.put("deviceType", "1");

        String url = null;

        model.httpPostCache(url, map,true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                getView().hideLoading();
                if (t != null) {
                    parse_deleteWatermeterDevice(t);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                getView().hideLoading();
                getView().showToast(errorMsg);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject object) {
        log(object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));
        if (code == 1) { // 成功解绑
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            // Leaves the screen after a successful unbind.
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            // Any other code shows the server's own message text.
            getView().showToast(msg);
        }
    }


}
