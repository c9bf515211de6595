/*
 * Sends an edited clear-device record to the updateDeviceClear endpoint and turns the server's
 * reply into screen actions. submit shows a loading indicator, flattens the DTO into string form
 * parameters and posts them through the model. Both callbacks hide the indicator before doing
 * anything else. parse_submit then branches on the reply's code field to close the screen, go to
 * login, or show the server message.
 */
package com.service.cmsh.moudles.device.clear.edit;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClearEditPresent extends BasePresenter<ClearEditActivity, ClearEditModel> {

    private static final String TAG = ClearEditPresent.class.getSimpleName();

    private Context mContext;
    /**
     * The activity passes itself here, so mContext is that activity; it is used to read the
     * loingexpire string resource.
     */
    public ClearEditPresent(Context context) {
        super();
        this.mContext=context;
    }

    @Override
    protected ClearEditModel getModel() {
        return new ClearEditModel();
    }

    public void submit(ClearDTO dto) {
        getView().showLoading("请求中...");
        // Every field of the record is sent, including those the screen does not let the user
        // edit, so the server receives the whole record.
        Map<String, String> params = new HashMap<>();
        params.put("id", dto.getId() + "");
        params.put("serieNo", StringUtil.parseStr(dto.getSerieNo()));
        params.put("inputTime", StringUtil.parseStr(dto.getInputTime()));
        params.put("province", StringUtil.parseStr(dto.getProvince()));
        params.put("city", StringUtil.parseStr(dto.getCity()));
        params.put("district", StringUtil.parseStr(dto.getDistrict()));
        params.put("address", StringUtil.parseStr(dto.getAddress()));
        params.put("status", StringUtil.parseStr(dto.getStatus()));
        params.put("brand", StringUtil.parseStr(dto.getBrand()));
        params.put("gatewaySerieNo", StringUtil.parseStr(dto.getGatewaySerieNo()));
        params.put("remark", StringUtil.parseStr(dto.getRemark()));
        String url = URLEnum.updateDeviceClear.getUrl();

        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                getView().hideLoading();
                // A null reply hides the indicator and shows nothing else, leaving the screen
                // open.
                if (result != null) {
                    parse_submit(result);
                }
            }

            @Override
            public void onFailed(String err) {
                getView().hideLoading();
                getView().showToast(err);
            }
        });
    }

    private void parse_submit(JSONObject result) {
        Log.d(TAG, result.toString());
        // optInt yields 0 when code is absent or not a number. Such a reply falls to the last
        // branch and shows msg, which optString returns as an empty string when missing.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // Code 1 closes the screen after the toast. Code -2 shows the loingexpire text and moves
        // to LoginActivity through readyGoThenKill.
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
