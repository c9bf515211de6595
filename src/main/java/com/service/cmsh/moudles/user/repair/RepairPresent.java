/*
 * Loads a paged list of repair records and unbinds a device by serial number. Each call builds
 * form parameters, sends them through the model's cached POST and passes the JSON reply to a parse
 * method that drives the view. The logged-in phone number and role come from the model's shared
 * preferences. Replies share one code scheme: 1 is success, -2 means the login expired (toast,
 * then LoginActivity replaces this screen), and any other code takes the failure path.
 */
package com.service.cmsh.moudles.user.repair;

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

/**
 * The view is a RepairActivity and the model a RepairModel; mContext supplies preferences and
 * string resources.
 */
public class RepairPresent extends BasePresenter<RepairActivity, RepairModel> {

    private Context mContext;
    private static final String TAG = RepairPresent.class.getSimpleName();

    public RepairPresent(Context context) {
        mContext = context;
    }


    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected RepairModel getModel() {
        return new RepairModel();
    }

    /**
     * The username parameter carries the search text, not the logged-in user, and type is always
     * sent as "1"; page numbers travel as strings.
     */
    public void getRecords(int pageNum, int pageSize, String searchName, String status) {
        String username = model.getPhoneNoFromSp(mContext);
        Map map = new HashMap();

        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("username", searchName);
        map.put("status", status);
        map.put("type", "1");

        String role = model.getRoleFromSp(mContext);

        // equals is called on role, so getRoleFromSp must not return null here; for engineers the
        // logged-in phone number filters the list to their own orders.
        if (role.equals("engineer")) {
            map.put("engineerUserId", username);
        }

        String url = URLEnum.getInstallRecords.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null reply is dropped without any view callback, so the list keeps its current
                // state.
                if (data != null) {
                    parse_getRecords(data);
                }
            }

            @Override
            public void onFailed(String error) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageNum > 1 && getView().page == pageNum) getView().page = pageNum - 1;
                getView().showToast(error);
            }
        });
    }

    /**
     * The data field arrives as a JSON string whose "records" member holds the array. For example,
     * {"code":1,"data":{"records":[]}} gives "[]", an empty list, and so getRecordsNull. An empty
     * data or records string returns without telling the view.
     */
    private void parse_getRecords(JSONObject object) {
        log(object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));
        String data = StringUtil.parseStr(object.optString("data"));

        if (code == 1) {
            if (StringUtil.isEmpty(data)) {
                return;
            } else {
                try {
                    // getString throws when data is not an object or has no "records", which lands
                    // in the catch below.
                    String records = new JSONObject(data).getString("records");
                    if (StringUtil.isEmpty(records)) {
                        return;
                    }

                    JSONArray jsonArray = new JSONArray(records);
                    if (jsonArray.length() < 0) {
                        return;
                    }

                    List<InstallDTO> list = GsonUtil.jsonStr2List(records, InstallDTO.class);
                    if (!ListUtil.isEmpty(list)) {
                        getView().getRecordsSucess(list);
                    } else {
                        getView().getRecordsNull();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                    return;
                }
            }
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().getRecordsNull();
        }
    }

    /**
     * Here username is the logged-in phone number. Both callbacks hide the loading view before
     * doing anything else.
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
            public void onSuccess(JSONObject data) {
                getView().hideLoading();
                if (data != null) {
                    parse_deleteWatermeterDevice(data);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject object) {
        log(object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));

        // On success the screen is closed by calling onBackPressed after the toast.
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
