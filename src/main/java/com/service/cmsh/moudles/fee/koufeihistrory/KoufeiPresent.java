/*
 * Sends deduction-record requests and turns the JSON replies into calls on the KoufeiActivity
 * view. getRecords posts pageNum, pageSize and serieNo to the feeKoufeiHistory URL.
 * parse_getRecords then reads code, msg and data. A code of 1 with a non-empty records array goes
 * to getRecordsSucess. A code of -2 shows a login-expired toast and moves to LoginActivity. Any
 * other code gets getRecordsNull and the server message. On a transport failure the view's page
 * field may be rolled back. deleteWatermeterDevice follows the same pattern, with a loading
 * indicator, and closes the screen on success.
 */
package com.service.cmsh.moudles.fee.koufeihistrory;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.fee.koufeihistrory.bean.KoufeiHistroryDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备扣费记录 Presenter
 */
public class KoufeiPresent extends BasePresenter<KoufeiActivity,KoufeiModel> {
    private static final String TAG = KoufeiPresent.class.getSimpleName() ;

    private void log(String str){
        Log.d(TAG,str);
    }
    private Context mContext;
    /**
     * The context is used only to read string resources.
     */
    public KoufeiPresent(Context context) {
        this.mContext = context;
    }


    @Override
    protected KoufeiModel getModel() {
        return  new KoufeiModel();
    }

    /**
     * 查询扣费记录
     */
    public void getRecords(int pageNum, int pageSize, String phone) throws JSONException{
        Map<String,String> map = new HashMap<>();
        map.put("pageNum", pageNum+"");
        map.put("pageSize", pageSize + "");
        // The filter is sent as given, including an empty string when no search has been made.
        map.put("serieNo",phone);
        String url = URLEnum.feeKoufeiHistory.getUrl();
        model.httpPostCache2(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if(object !=null ){
                    parse_getRecords(object);
                }
            }

            // For example, load-more raises page to 3 and the request for 3 fails. If page is
            // still 3 it drops to 2, so the next load-more asks for 3 again. If a refresh has
            // already set page to 1, page is left alone.
            @Override
            public void onFailed(String message) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageNum > 1 && getView().page == pageNum) getView().page = pageNum - 1;
                // A failure shows a toast. The list is left unchanged.
                getView().showToast(message);
            }
        });
    }

    private void parse_getRecords(JSONObject object){
        log(object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));
        String dataStr = StringUtil.parseStr(object.optString("data"));
        // With code 1 but empty data, or with empty records, no view callback is made and the list
        // stays as it was.
        if(code == 1){
            if(!StringUtil.isEmpty(dataStr)){
                try {
                    JSONObject dataObj = new JSONObject(dataStr);
                    // getString throws JSONException when records is missing, and the catch below
                    // turns that into the data-error toast.
                    String records = dataObj.getString("records");
                    if (!StringUtil.isEmpty(records)){
                        JSONArray array = new JSONArray(records);
                        if (array.length() < 0) {
                            return;
                        }else {
                            List<KoufeiHistroryDTO> dtoList = GsonUtil.jsonStr2List(records,KoufeiHistroryDTO.class);
                            // An empty parsed list also skips the callback, so getRecordsSucess
                            // always receives at least one record.
                            if(!ListUtil.isEmpty(dtoList)){
                                getView().getRecordsSucess(dtoList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG,e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        }else if(code == -2){
            // Code -2 is treated as an expired login, and the user is sent to the login screen
            // while this screen is finished.
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else {
            // Every other code is reported to the view as an empty result, then the server message
            // is shown.
            getView().getRecordsNull();
            getView().showToast(msg);

        }
    }

    /**
     * 删除、解绑水表设备
     */
    public void deleteWatermeterDevice(String serieNo){
        // The phone number stored in preferences is sent as the username.
        final String phone = model.getPhoneNoFromSp(mContext); //手机号
        getView().showLoading("请求中...");
        Map<String,String> map = new HashMap<>();
        map.put("username",phone);
        map.put("serieNo", serieNo);
        map.put("deviceType", "1");
        model.httpPostCache(null, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                getView().hideLoading();
                if(object !=null ){
                    parse_deleteWatermeterDevice(object);
                }
            }

            @Override
            public void onFailed(String message) {
                getView().hideLoading();
                getView().showToast(message);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject object){
        log(object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));
        if(code == 1){
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            // A successful unbind closes the current screen through the view's back action.
            getView().onBackPressed();
        }else if(code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else {
            // Any code other than 1 or -2 shows the server message and leaves the screen open.
            getView().showToast(msg);
        }
    }


}
