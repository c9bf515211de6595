/*
 * Validates and submits nickname changes. The two-argument rename rejects an empty name or one
 * equal to the old name, stores the new name in newNickName, and calls the one-argument rename.
 * That overload posts username and nickName to the updateNickName URL behind a loading view.
 * parseRename handles the reply. On code 1 it hands newNickName to the view, saves it locally,
 * posts a ChangeNickHeadSuccessEvent and goes back. Code -2 sends the user to login; other codes
 * toast the server message.
 */
package com.service.cmsh.moudles.me.personalinfo.changenickname;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.eventbus.ChangeNickHeadSuccessEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**

* @Description:    更改昵称业务逻辑

*/

public class ChangeNickNamePresent extends BasePresenter<ChangeNickNameActivity, ChangeNickNameModel> {

    // <editor-fold defaultstate="collapsed" desc="变量定义">
    private static final String TAG = "ChangeNickNamePresent";
    private Context mContext;
    /**
     * This value is shared between the request and parseRename: the success path returns and saves
     * this field, not the nickName argument.
     */
    String newNickName;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="基础方法">
    public ChangeNickNamePresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected ChangeNickNameModel getModel() {
        return new ChangeNickNameModel();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="请求接口">

    public void rename(String oldName, String newName) {
        //【1】验证数据
        if (StringUtil.isEmpty(newName)) {
            getView().showToast("昵称不能为空");
            return;
        }
        // The comparison is exact and case-sensitive. With old name "Tom", "Tom" is rejected but
        // "tom" is sent. A null oldName never equals, so any non-empty name is sent.
        if (newName.equals(oldName)) {
            getView().showToast("名称没有变化");
            return;
        }
        //【2】调接口
        newNickName = newName;
        // newNickName is set before the request so the success handler saves the same name. A
        // second rename before the response comes back overwrites it.
        rename(newNickName);
    }

    /**
     * 修改昵称请求
     */
    public void rename(final String nickName) {
        //【1】获取数据
        String phoneNo = model.getPhoneNoFromSp(mContext);
        //【2】调接口
        getView().showLoading("请求中...");
        // The request body holds username, set to the stored phone number, and nickName, set to
        // the requested name.
        Map<String, String> map = new HashMap<>();
        map.put("username", phoneNo);
        map.put("nickName", nickName);
        String url = URLEnum.updateNickName.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                getView().hideLoading();
                // With a null response the loading view is hidden but no message is shown.
                if (response != null) {
                    parseRename(response);
                }
            }

            @Override
            public void onFailed(String error) {
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    /**
     * 修改昵称
     */
    private void parseRename(JSONObject response) {
        Log.d(TAG, response.toString());
        // optInt returns 0 when "code" is missing or not numeric, so that reply takes the last
        // branch and toasts msg.
        int errorCode = response.optInt("code");
        String msg = StringUtil.parseStr(response.optString("msg"));
        if (errorCode == 1) {
            getView().showToast(mContext.getString(R.string.chagenicksuccess));
            // The result is set before onBackPressed, which by default finishes the activity, so
            // the new name reaches the caller.
            getView().changeNickNameSuccess(newNickName);
            model.saveNickNameToSp(mContext, newNickName);
            // Other screens subscribed to the default EventBus receive this event with value 1
            // after a successful change.
            EventBus.getDefault().post( new ChangeNickHeadSuccessEvent( 1 ) );//成功
            getView().onBackPressed();
        } else if (errorCode == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            // This is the same expired-login handling the account deletion presenter uses for code
            // -2.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
    // </editor-fold>

}
