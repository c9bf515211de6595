/*
 * Presenter for the cash top-up screen. It posts two requests through ChargeModel, one for a
 * device's hot data and one for the cash payment, and reports the results to ChargeActivity. Each
 * request shows a loading view first and hides it in both the success and failure callbacks.
 * Replies share a JSON envelope of code, msg and data: code 1 is success, -2 shows a login-expired
 * toast and moves to LoginActivity, and any other code shows msg. The hot-data reply becomes a
 * WatermeterHotDTO that fills the view's device fields, which pay later sends back.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge;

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

public class ChargePresent extends BasePresenter<ChargeActivity, ChargeModel> {
    private final String TAG = ChargePresent.class.getSimpleName();
    private void log(String message) {
        Log.d(TAG, message);
    }


    /**
     * Used only to look up string resources for toasts. ChargeActivity passes itself in.
     */
    private Context mContext = null;

    public ChargePresent(Context context) {
        mContext = context;
    }

    @Override
    protected ChargeModel getModel() {
        return new ChargeModel();
    }



    /**
     * 获取设备的水表热度数据
     */
    public void getWatermeterHotData(String serieNo){

        getView().showLoading("请求中...");


        Map<String, Object> params = new HashMap<>();
        // The device type is fixed to "1" for this request.
        params.put("deviceType", "1");   //设备类型
        params.put("serieNo", serieNo);  //设备序列号




        String mUrl = URLEnum.getOneDeviceWatermeterHot.getUrl();


        model.httpPostCache2(mUrl, params,true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                // 返回成功
                getView().hideLoading();
                // A null reply only clears the loading view, so the screen stays without hot data
                // and pay keeps refusing.
                if (responseObj == null) {
                    return;
                }
                parse_getWatermeterHotData(responseObj);
            }

            @Override
            public void onFailed(String message) {
                // 返回失败
                getView().hideLoading();
                getView().showToast(message);

            }
        });
    }


    /**
     * 解析获取到的设备的热度数据
     */
    private void parse_getWatermeterHotData(JSONObject responseObj) {
        Log.d(TAG, responseObj.toString());
        // optInt yields 0 when code is missing, which falls through to the final branch and toasts
        // msg.
        int code = responseObj.optInt("code");
        String msg = StringUtil.parseStr(responseObj.optString("msg"));
        String dataStr = StringUtil.parseStr(responseObj.optString("data"));

        if (code == 1) { //成功
            // With code 1 but empty data nothing is reported, so strobeStatue in the view stays 0
            // and payment stays blocked.
            if (!StringUtil.isEmpty(dataStr)) {
                try {
                    WatermeterHotDTO recordsDTO
                            = GsonUtil.jsonStr2Obj(dataStr, WatermeterHotDTO.class);
                    if (recordsDTO != null) {
                        getView().getRecordsSucess(recordsDTO);
                    }
                } catch (Exception e) {
                    // Parse failures from Gson end up here and become a generic data-error toast
                    // instead of a crash.
                    Log.e(TAG,e.getMessage());
                    //数据异常
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            //登录信息过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            // Switches to LoginActivity through the view's readyGoThenKill after the toast.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            //其他情况
            getView().showToast(msg);
        }
    }





    /**
     * 充值
     * @param chongzhiMoney   充值金额（例如充值10元=1000）（单位：分）
     * @param serieNo         设备序列号
     * @param deviceName      设备名称
     * @param imei            设备id
     * @param strobeStatue    当前水表的状况（读取热度数据）
     * @param remark            其他备注
     */
    public void pay(int chongzhiMoney, String serieNo, String deviceName,
                    String imei, Integer strobeStatue, String remark){

        getView().showLoading("请求中...");


        Map<String, Object> params = new HashMap<>();
        params.put("chongzhiMoney", chongzhiMoney);                  //充值金额（例如充值10元=1000）（单位：分）
        params.put("serieNo", serieNo);                              //序列号
        params.put("deviceName", deviceName);                        //设备名称
        params.put("imei", imei);                                    //设备id
        params.put("strobeStatue", strobeStatue);                    //当前水表的状况（读取热度数据）
        params.put("remark", remark);                                //备注



        String mUrl = URLEnum.payCash.getUrl();

        model.httpPostCache2(mUrl, params, true,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                // 返回成功
                getView().hideLoading();
                // Same null handling as the hot-data request: loading is cleared and no result or
                // toast is shown.
                if (responseObj == null) {
                    return;
                }
                parse_pay(responseObj);
            }

            @Override
            public void onFailed(String message) {
                // 返回失败
                getView().hideLoading();
                getView().showToast(message);

            }
        });
    }


    /**
     * 解析获取到的充值的数据
     */
    private void parse_pay(JSONObject responseObj) {
        Log.d(TAG, responseObj.toString());
        int code = responseObj.optInt("code");
        String msg = StringUtil.parseStr(responseObj.optString("msg"));
        String dataStr = StringUtil.parseStr(responseObj.optString("data"));

        if (code == 1) { //成功
            // The toast comes before chargeSuccess so it stays visible during the delay before the
            // activity finishes.
            getView().showToast("充值成功");


            //充值成功
            getView().chargeSuccess();

        } else if (code == -2) {
            //登录信息过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            //其他情况
            getView().showToast(msg);
        }
    }


}
