/*
 * Sends an edited water-meter record to the server and turns the reply into screen actions. submit
 * flattens the fields of the WatermeterDTO into a string map, shows the loading view and posts the
 * map to the updateDeviceWatermeter URL through the inherited model. The callback hides the
 * loading view first. A failure shows the error text, while a non-null JSON reply goes to
 * parse_submit. parse_submit then closes the screen, forces a new login or shows the server's
 * message.
 */
package com.service.cmsh.moudles.device.watermeter.edit;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WatermeterEditPresent extends BasePresenter<WatermeterEditActivity, WatermeterEditModel> {

    private Context mContext;
    private static final String TAG = WatermeterEditPresent.class.getSimpleName();

    /**
     * The context is kept only to resolve the login-expired string resource in parse_submit.
     */
    public WatermeterEditPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected WatermeterEditModel getModel() {
        return new WatermeterEditModel();
    }

    public void submit(WatermeterDTO dto) {

        getView().showLoading("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("id", dto.getId()+"");//编辑的设备唯一id编号

        // All other fields are sent whether or not the screen edited them, so the server receives
        // the full record. Values the screen never showed, such as activeTime and relationState,
        // come straight from the object the screen was opened with.
        map.put("activeTime", StringUtil.parseStr(dto.getActiveTime()));
        map.put("address", StringUtil.parseStr(dto.getAddress()));
        map.put("block", StringUtil.parseStr(dto.getBlock()));
        map.put("city", StringUtil.parseStr(dto.getCity()));
        map.put("district", StringUtil.parseStr(dto.getDistrict()));
        map.put("inputTime", StringUtil.parseStr(dto.getInputTime()));
        map.put("operationTime", StringUtil.parseStr(dto.getOperationTime()));
        map.put("ownerId", StringUtil.parseStr(dto.getOwnerId()));
        map.put("province", StringUtil.parseStr(dto.getProvince()));
        map.put("purifierSerieno", StringUtil.parseStr(dto.getPurifierSerieno()));
        map.put("relationState", StringUtil.parseStr(dto.getRelationState()));
        map.put("schId", StringUtil.parseStr(dto.getSchId()));
        map.put("schName", StringUtil.parseStr(dto.getSchName()));
        map.put("serieNo", StringUtil.parseStr(dto.getSerieNo()));
        map.put("status", StringUtil.parseStr(dto.getStatus()));
        map.put("storey", StringUtil.parseStr(dto.getStorey()));
        map.put("unit", StringUtil.parseStr(dto.getUnit()));
        map.put("userid", StringUtil.parseStr(dto.getUserid()));
        map.put("username", StringUtil.parseStr(dto.getUsername()));

        map.put("ownerName", StringUtil.parseStr(dto.getOwnerName()));
        map.put("ownerPhone", StringUtil.parseStr(dto.getOwnerPhone()));
        map.put("xiaoquId", StringUtil.parseStr(dto.getXiaoquId()));



        String url = URLEnum.updateDeviceWatermeter.getUrl();
        // Both callbacks hide the loading view before anything else, so the spinner shown at the
        // start of submit is cleared on either reported outcome.
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsStr) {
                getView().hideLoading();
                // A null reply still clears the loading view but shows no message.
                if (jsStr != null) {
                    parse_submit(jsStr);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                getView().hideLoading();
                getView().showToast(errMsg);
            }
        });
    }

    /****************解析提交的结果**************/
    private void parse_submit(JSONObject jsStr) {
        Log.d(TAG, jsStr.toString());
        // optInt yields 0 when "code" is absent or not numeric, which falls through to the last
        // branch and shows msg.
        int code = jsStr.optInt("code");
        String msg = StringUtil.parseStr(jsStr.optString("msg"));
        // Code 1 is success: a toast is shown and onBackPressed leaves this screen. Code -2 means
        // the login has expired: the user is sent to LoginActivity through readyGoThenKill.
        if (code == 1) {
            getView().showToast("提交成功");
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


}
