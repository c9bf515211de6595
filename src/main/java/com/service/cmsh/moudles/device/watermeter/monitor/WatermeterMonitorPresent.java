/*
 * Runs the network side of the monitor screen: it posts form maps through the model and parses
 * each JSON reply. Every reply is read the same way: code 1 is success, code -2 shows a
 * session-expired toast and moves to login, and any other code shows the server's msg. A
 * successful remote read starts a fresh data fetch for the serial stored by farRead, so the screen
 * reloads its values on its own. Loaded data reaches the view only through getRecordsSucess, and
 * only the data fetch shows and hides the loading indicator.
 */
package com.service.cmsh.moudles.device.watermeter.monitor;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterHotDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WatermeterMonitorPresent extends BasePresenter<WatermeterMonitorActivity,WatermeterMonitorModel> {

    private static final String TAG = WatermeterMonitorPresent.class.getSimpleName();
    /**
     * The activity passed in at construction, kept only to resolve string resources for toasts.
     */
    private Context mContext;

    public WatermeterMonitorPresent(Context context){
        this.mContext = context;
    }


    @Override
    protected WatermeterMonitorModel getModel() {
        return new WatermeterMonitorModel();
    }

    /**
     * Written by farRead so that parse_farRead knows which meter to reload; getWatermeterHotData
     * takes its serial as a parameter instead.
     */
    String serieNo;

    //远程开关阀=====================================================================================================
    public void farOpen(String serieNo,String imei,boolean open){
        Map<String,String> map = new HashMap<>();
        map.put("serieNo",serieNo);
        map.put("imei",imei);
        // The boolean becomes a code: true gives "1" and false gives "2", the same numbers the
        // screen reads as open and closed status.
        map.put("open",open?"1":"2");
        String url = URLEnum.farOpenWatermeter.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null body on success is ignored with no message.
                if(data!=null){
                    parse_farOpen(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    private void parse_farOpen(JSONObject jsonObject){
        Log.d(TAG,jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if(code==1){
            getView().showToast("操作成功");
        }else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            // Shared session-expiry path: after the toast, the view moves to LoginActivity through
            // readyGoThenKill.
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }

    //远程抄表=====================================================================================================
    public void farRead(String serieNo,String imei){
        // Kept before the request so the success handler can refetch this same meter.
        this.serieNo = serieNo;
        Map<String,String> map = new HashMap<>();
        map.put("serieNo",serieNo);
        map.put("imei",imei);
        String url = URLEnum.farReadWatermeter.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if(data!=null){
                    parse_farRead(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    private void parse_farRead(JSONObject jsonObject){
        Log.d(TAG,jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if(code==1){
            // A successful read shows no toast of its own; it chains into getWatermeterHotData,
            // which shows loading and then refreshes the view.
            if(!StringUtil.isEmpty(serieNo)) {
                getWatermeterHotData(serieNo);
            }
        }else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }

    //请求远程数据=====================================================================================================
    public void getWatermeterHotData(String serieNo){
        // Loading is shown before the request and hidden in both callbacks, so a failure does not
        // leave the indicator on screen.
        getView().showLoading("请求中...");
        Map<String,Object> map = new HashMap<>();
        // The request always sends deviceType "1" with the serial; this map takes Object values
        // and goes through httpPostCache2.
        map.put("deviceType","1");
        map.put("serieNo",serieNo);
        String url = URLEnum.getOneDeviceWatermeterHot.getUrl();
        model.httpPostCache2(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                getView().hideLoading();
                if(data!=null){
                    parse_getWatermeterHotData(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse_getWatermeterHotData(JSONObject jsonObject){
        Log.d(TAG,jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // data is read as a string and parsed again with Gson below.
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if(code==1){
            //请求成功
            if(!StringUtil.isEmpty(data)){
                try{
                    WatermeterHotDTO dto = GsonUtil.jsonStr2Obj(data, WatermeterHotDTO.class);
                    if(dto!=null){
                        getView().getRecordsSucess(dto);
                    }
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        }else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }
}
