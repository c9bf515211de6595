/*
 * Fetches member top-up records page by page and delivers them to PayHistoryActivity. getRecords
 * posts pageNum, pageSize and username to the fee pay-history URL. parse_getRecords then reads
 * code, msg and data: code 1 with a non-empty records array reaches getRecordsSucess, -2 sends the
 * user to login and closes the screen, and any other code calls getRecordsNull with the server
 * message as a toast. deleteWatermeterDevice follows the same code scheme for an unbind request
 * and closes the screen on success.
 */
package com.service.cmsh.moudles.fee.payhistory;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.fee.payhistory.bean.PayHistroryDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHistoryPresent extends BasePresenter<PayHistoryActivity, PayHistoryModel> {
	private Context mContext;
    private final static String TAG = PayHistoryPresent.class.getSimpleName();

    private void log(String s) {
        Log.d(TAG, s);
    }

    /**
     * The context supplies the toast strings; the activity passes itself.
     */
    public PayHistoryPresent(Context context){
        this.mContext = context;
    }
	@Override
	protected PayHistoryModel getModel() {
		return new PayHistoryModel();
	}

    public void getRecords(int page , int pageSize , String phone ) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "" + page);
        params.put("pageSize", "" + pageSize);
        // Sent as it is, so an empty phone still adds the key with an empty value.
        params.put("username", phone);

        String url = URLEnum.feePayHistory.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                // A null body is dropped without any view update.
                if (result != null) {
                    parse_getRecords(result);
                }
            }

            @Override
            public void onFailed(String showMsg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1 && getView().page == page) getView().page = page - 1;
                getView().showToast(showMsg);
            }
        });
    }

    private void parse_getRecords(JSONObject result) {
        Log.d(TAG, result.toString());
        // A missing code reads as 0 through optInt, which falls to the generic failure branch.
        int errCode = result.optInt("code");

        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));

        if (errCode == 1) {
            if(!StringUtil.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws if records is absent; the catch then shows the data-error
                    // toast.
                    String records_string = jsonObject.getString("records");
                    if (StringUtil.isEmpty(records_string)) {
                        return;
                    }

                    JSONArray array = new JSONArray(records_string);
                    if (array.length() < 0) {
                        return;
                    }

                    List<PayHistroryDTO> results = GsonUtil.jsonStr2List( records_string, PayHistroryDTO.class);
                    // With code 1, an empty records list calls neither view method, so the current
                    // rows and empty view stay as they were.
                    if (ListUtil.isEmpty(results) == false) {
                        getView().getRecordsSucess(results);
                    }

                }catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (errCode == -2) {
            //请重新登录
            getView().showToast(mContext.getString(R.string.loingexpire));
            // Opens login and ends this screen.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().getRecordsNull();
            getView().showToast(msg);
        }
    }


    public void deleteWatermeterDevice(String serieNo) {
        // The account comes from the stored phone number, not from the search filter.
        String userName = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");

        Map<String, String> params = new HashMap<>();
        params.put("username", userName );
        params.put("serieNo", serieNo );
        params.put("deviceType", "1");

        model.httpPostCache(null, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Loading is hidden on both outcomes before any parsing.
                getView().hideLoading();
                if (result != null) {
                    parse_deleteWatermeterDevice(result);
                }
            }

            @Override
            public void onFailed(String showMsg) {
                getView().hideLoading();
                getView().showToast(showMsg);
            }
        });

    }

    private void parse_deleteWatermeterDevice(JSONObject result) {
        Log.d(TAG, result.toString());
        int errCode = result.optInt("code");

        String msg = StringUtil.parseStr(result.optString("msg"));

        if (errCode == 1) {

            getView().showToast(  mContext.getString(R.string.unbindsuccess));
            // Success closes the screen.
            getView().onBackPressed();

        } else if (errCode == -2) {
            //请重新登录
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

}
