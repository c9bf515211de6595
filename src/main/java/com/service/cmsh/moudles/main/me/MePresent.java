/*
 * Loads and stores the signed-in user's profile for the profile tab. getUserInfo sends a GET with
 * an empty parameter map, then parses the JSON reply. Each non-empty nickname, avatar and role is
 * written through the model, and the view is then told to redraw. The getters read those stored
 * values back, so the fragment shows what was last saved rather than the reply itself. A reply
 * code of -2 shows a session-expired message and calls readyGoThenKill with LoginActivity.
 */
package com.service.cmsh.moudles.main.me;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.ImageUtilXutils;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class MePresent extends BasePresenter<MeFragment, MeModel> {
    private static final String TAG = MePresent.class.getSimpleName();


    private Context mContext;


    public MePresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected MeModel getModel() {
        return new MeModel();
    }

    public void getUserInfo() {
        HashMap<String, Object> map = new HashMap<>();
        String url = URLEnum.getUserInfo.getUrl();
        model.httpGet(url, map, new HttpCallback<JSONObject>() {
            @Override
            public void onFailed(final String errMessage) {
                // A failure reaches the user only as a toast; nothing stored changes and the view
                // is not redrawn.
                getView().showToast(errMessage);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null body is dropped silently, with no toast.
                if (jsonObject != null) {
                    parse_getUserInfo(jsonObject);
                }
            }
        });
    }

    private void parse_getUserInfo(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt gives 0 when code is missing, which falls to the final branch and shows msg as a
        // toast.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String serviceData = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            // When code is 1 but data is empty, nothing is saved and the view is neither redrawn
            // nor shown an error.
            if (!StringUtil.isEmpty(serviceData)) {
                try {
                    JSONObject obj = new JSONObject(serviceData);
                    String nickName = StringUtil.parseStr(obj.optString("nickname"));
                    String avatar = StringUtil.parseStr(obj.optString("avatar"));
                    String roles = StringUtil.parseStr(obj.optString("roles"));
                    // Each field is saved only if it is non-empty, so a reply missing a field
                    // keeps the earlier stored value for it; getUserInfoSuccess still fires.
                    if (!StringUtil.isEmpty(nickName))
                        model.saveNickNameToSp(mContext, nickName);
                    if (!StringUtil.isEmpty(avatar))
                        model.saveHeadUrlToSp(mContext, avatar);
                    if (!StringUtil.isEmpty(roles))
                        model.saveRoleToSp(mContext, roles);

                    getView().getUserInfoSuccess();

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    // A data string that is not a valid JSON object ends up here before anything
                    // is saved.
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }

        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 返回本地保存的手机号作为 userId
     *
     * @return
     */
    public String getUserId() {
        return model.getPhoneNoFromSp(mContext);
    }

    public void saveHeadUrltoSp(String url) {
        if (!StringUtil.isEmpty(url))
            model.saveHeadUrlToSp(mContext, url);

    }

    public String getNickName() {
        return model.getNickNameFromSp(mContext);
    }

    public String getRoleName() {
        String role = StringUtil.parseStr(model.getRoleFromSp(mContext));
        // Example: a stored "editor" maps to 客服; any other value, including an empty one, gets the
        // same label as "engineer".
        if (role.equals("admin")) {
            return "管理员";
        } else if (role.equals("editor")) {
            return "客服";
        } else if (role.equals("engineer")) {
            return "售后工程师";
        }
        return "售后工程师";
    }

    public void displayHeadImage(ImageView imageView, ImageOptions options) {
        String url = getHeadURL(mContext);
        // With no stored URL the ImageView is left as it is, so an earlier avatar stays visible.
        if (!StringUtil.isEmpty(url)) {
            Log.e("head", "开始加载图片 url：" + url);
            ImageUtilXutils.displayImage(imageView, url, options);
        }
    }

    public String getHeadURL(Context context) {
        // Reads with the context passed in, not with mContext as the other getters do.
        return model.getHeadUrlFromSp(context);

    }

    public int getWaterDevicesNumberFromSp() {
        // Calls the model without a Context, unlike the other stored-value reads.
        return model.getWaterDevicesNumberFromSp();
    }
}
