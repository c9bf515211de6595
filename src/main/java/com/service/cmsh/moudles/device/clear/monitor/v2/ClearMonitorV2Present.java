/*
 * Sends the monitoring screen's requests and turns the JSON replies into calls on the activity.
 * Every reply is read the same way: code 1 means success; code -2 shows the login-expired string
 * and opens LoginActivity through readyGoThenKill; any other code toasts the reply's msg. A remote
 * read stores its serial number and, on success, calls getClearHotData, so the readings refresh.
 * Only that fetch shows and hides the loading view.
 */
package com.service.cmsh.moudles.device.clear.monitor.v2;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearHotV3DTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClearMonitorV2Present extends BasePresenter<ClearMonitorV2Activity,ClearMonitorV2Model> {
    private static final String TAG=ClearMonitorV2Present.class.getSimpleName();
    private Context mContext;
    public ClearMonitorV2Present(Context context) {
        super();
        // Kept so the parse methods can load the login-expired and data-error strings.
        mContext=context;
    }
    @Override
    protected ClearMonitorV2Model getModel() {
        return new ClearMonitorV2Model();
    }

    //远程开机or关机
    public void farOpen(String serieNo,String gatewaySerieNo,final boolean isOpen){
        Map<String,String> map=new HashMap<>();
        map.put("serieNo",serieNo);
        map.put("gatewaySerieNo",gatewaySerieNo);
        String url;
        if(isOpen){
            url= URLEnum.farOpenClear.getUrl();
        }else{
            url= URLEnum.farCloseClear.getUrl();
        }
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result){
                if(result!=null){
                    parse_farOpen(result);
                }
            }
            @Override
            public void onFailed(String msg){
                getView().showToast(msg);
            }
        });
    }
    private void parse_farOpen(JSONObject jo){
        Log.d(TAG,jo.toString());
        int code=jo.optInt("code");
        String msg= StringUtil.parseStr(jo.optString("msg"));
        // Success only shows a toast and does not refetch, so the activity's power label stays as
        // it was until the next refresh.
        if (code == 1) {// 成功
            getView().showToast("操作成功");
        }else if(code==-2){
            //token过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else {
            getView().showToast(msg);
        }
    }
    //远程读
    public void farRead(String serieNo,String gatewaySerieNo){
        // Saved for parse_farRead so the refetch after success uses this serial number. Each read
        // overwrites it.
        this.serieNo=serieNo;
        Map<String,String> map=new HashMap<>();
        map.put("serieNo",serieNo);
        map.put("gatewaySerieNo",gatewaySerieNo);
        // deviceType "0" is sent here and in getClearHotData.
        map.put("deviceType","0");
        String url=URLEnum.farReadClear.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result){
                if(result!=null){
                    parse_farRead(result);
                }
            }
            @Override
            public void onFailed(String msg){
                getView().showToast(msg);
            }
        });
    }
    String serieNo;
    private void parse_farRead(JSONObject jo){
        Log.d(TAG,jo.toString());
        int code=jo.optInt("code");
        String msg= StringUtil.parseStr(jo.optString("msg"));
        if (code == 1) {// 成功
            // The refetch is skipped when no serial number was stored.
            if(!StringUtil.isEmpty(serieNo)){
                getClearHotData(serieNo);
            }
        }else if(code==-2){
            //token过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else {
            getView().showToast(msg);
        }
    }
    //查询，查最新数据
    public void getClearHotData(String serieNo){
        // The loading view shown here is hidden in both callbacks, before the reply is parsed or
        // the failure message is shown.
        getView().showLoading("请求中...");

        Map<String, Object> map = new HashMap<>();
        map.put("deviceType","0");
        map.put("serieNo",serieNo);
        String url= URLEnum.getOneDeviceClearHotV2.getUrl();
        // Unlike the other two requests, this one uses httpPostCache2 with a Map of String to
        // Object.
        model.httpPostCache2(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result){
                getView().hideLoading();
                if(result!=null){
                    parse_getClearHotData(result);
                }
            }
            @Override
            public void onFailed(String msg){
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }
    private void parse_getClearHotData(JSONObject jo){
        Log.d(TAG,jo.toString());
        int code=jo.optInt("code");
        String msg= StringUtil.parseStr(jo.optString("msg"));
        // The data field is read as a string and turned into ClearHotV3DTO by GsonUtil. On code 1
        // with empty data, nothing happens. If parsing throws, the error is logged and the
        // service-data-error string is shown as a toast.
        String data=StringUtil.parseStr(jo.optString("data"));
        if (code == 1) {// 成功
            if(!StringUtil.isEmpty(data)) {
                try {
                    ClearHotV3DTO dto = GsonUtil.jsonStr2Obj(data, ClearHotV3DTO.class);
                    if(dto!=null){
                        getView().getRecordsSucess(dto);
                    }
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        }else if(code==-2){
            //token过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else {
            getView().showToast(msg);
        }
    }

}
