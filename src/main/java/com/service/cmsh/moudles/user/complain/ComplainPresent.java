/*
 * Loads pages of complaint records for the complaint list screen and unbinds a device, posting
 * form parameters through the model's httpPostCache and parsing JSON replies whose integer code
 * decides the outcome. Each public method builds a parameter map and passes it to the model with a
 * callback, and a private parse method turns the reply into calls on the ComplainActivity view
 * bound through BasePresenter. Code 1 means success, -2 means the login has expired and sends the
 * user to LoginActivity through readyGoThenKill, and other codes show an empty state or the
 * server's message.
 */
package com.service.cmsh.moudles.user.complain;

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

public class ComplainPresent extends BasePresenter<ComplainActivity, ComplainModel> {

    private static final String TAG = ComplainPresent.class.getSimpleName();

    /**
     * Used to resolve string resources for toasts and passed to the model to read the stored phone
     * number.
     */
    private Context mContext;

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    public ComplainPresent(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    protected ComplainModel getModel() {
        return new ComplainModel();
    }

    //查询投诉列表
    public void getRecods(int curPage, int pageRows, String username, String status) {
        // Every value goes out as a string: page 3 of 10 rows sends pageNum=3 and pageSize=10,
        // while username and status are put exactly as given.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "" + curPage);
        params.put("pageSize", "" + pageRows);
        params.put("userName", username);
        params.put("status", status);
        params.put("type", "2");//投诉
        String url = URLEnum.getAdvises.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply is ignored, so the view gets neither records nor a toast.
                if (jsonObject != null) {
                    parse_getRecods(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorStr) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (curPage > 1 && getView().page == curPage) getView().page = curPage - 1;
                getView().showToast(errorStr);
            }
        });
    }

    private void parse_getRecods(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt yields 0 when code is missing or not numeric, which falls through to the last
        // branch and shows the empty state.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            // With code 1 but empty data, no view method is called, so the screen keeps whatever
            // it already showed.
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONObject o = new JSONObject(data);
                    // getString throws JSONException when records is absent, which lands in the
                    // catch below and shows the data-error toast.
                    String records = o.getString("records");
                    if (StringUtil.isEmpty(records)) {
                        return;
                    }
                    JSONArray array = new JSONArray(records);
                    if (array.length() < 0) {
                        return;
                    }
                    // GsonUtil maps the records text to AdviseDTO objects; an empty array ends in
                    // getRecordsNull rather than a success call with an empty list.
                    List<AdviseDTO> dtoList = GsonUtil.jsonStr2List(records, AdviseDTO.class);
                    if (!ListUtil.isEmpty(dtoList)) {
                        getView().getRecordsSucess(dtoList);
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
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().getRecordsNull();
        }
    }

    //取消绑定
    public void deleteWatermeterDevice(final String serieNo) {
        // The account's phone number, read by the model with mContext, goes out as the username
        // parameter.
        final String username = model.getPhoneNoFromSp(mContext);
        // The loading view opened here is closed in both callbacks, including when the reply is
        // null.
        getView().showLoading("请求中...");
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        params.put("deviceType", "1");
        String url = null;
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_deleteWatermeterDevice(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorStr) {
                getView().hideLoading();
                getView().showToast(errorStr);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        log(jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // Code 1 confirms the unbind and leaves the screen through onBackPressed; codes other than
        // 1 and -2 show the server's msg text.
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
