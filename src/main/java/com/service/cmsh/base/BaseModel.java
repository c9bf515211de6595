/*
 * Shared model layer. The HTTP methods pass straight through to the HttpHelper singleton with a
 * JSONObject callback; the remaining methods read and write values in SharedPreferences. Login
 * data (phone number, password, token, avatar URL, nickname, role) lives in the
 * Constants.spLoginInfo store under fixed keys, and privilege results live in
 * Constants.privilegeResult. The water device count is stored as text in Constants.spDeviceInfo
 * through SpUtil. Each getter reads the same key its paired saver writes, so renaming a key
 * orphans previously saved data.
 */
package com.service.cmsh.base;

import android.content.Context;

import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.common.utils.SpUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.open.net.HttpCallback;
import com.service.cmsh.open.net.HttpHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Model基类
 */
public class BaseModel implements IBaseModel {



    //get请求 httpGetRequest
    public void httpGet(String url, Map<String, Object> params, HttpCallback<JSONObject> callback) {
        // Results and errors reach the caller only through callback.
        HttpHelper.getInstance().get(url, params, callback);
    }

    // post请求 httpPostRequest
    public void httpPost(String url, Map<String, Object> params, HttpCallback<JSONObject> callback) {
        HttpHelper.getInstance().post(url, params, callback);
    }

    // post请求 httpPostRequest
    public void httpPostCache(String url, Map<String, String> params, boolean needCache, HttpCallback<JSONObject> callback) {
        HttpHelper.getInstance().postCache(url, params, needCache, callback);
    }

    // post请求 httpPostRequest
    public void httpPostCache2(String url, Map<String, ?> params, boolean needCache, HttpCallback<JSONObject> callback) {
        // Copies params into a new HashMap so a map with any value type can be passed; later
        // changes to the caller's map are not seen, and a null map throws NullPointerException
        // here.
        HttpHelper.getInstance().postCache2(url, new java.util.HashMap<>(params), needCache, callback);
    }


    //保存权限结果到sp
    @Override
    public void savePrivilegeResut(Context context, String key, int ret) {
        // Each key holds one int in the privilege store; saving the same key again replaces the
        // earlier value.
        SharedPreferencesUtil.saveInt(context, Constants.privilegeResult, key, ret);
    }

    //sp中获取权限结果
    @Override
    public int getPrivilegeResut(Context context, String key) {
        return SharedPreferencesUtil.getValInt(context, Constants.privilegeResult, key);
    }

    //sp获取手机号
    @Override
    public String getPhoneNoFromSp(Context context) {
        // Reads the "phoneNo" key that savePhoneNOToSp writes; the other login getters below pair
        // with their savers the same way.
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "phoneNo");
    }

    //保存手机号到sp
    @Override
    public void savePhoneNOToSp(Context context, String phoneNo) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "phoneNo", phoneNo);
    }

    @Override
    public String getPasswordFromSp(Context context) {
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "password");
    }

    @Override
    public void savePasswordToSp(Context context, String pw) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "password", pw);
    }

    @Override
    public String getTokenFromSp(Context context) {
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "token");

    }

    @Override
    public void saveTokenToSp(Context context, String token) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "token", token);
    }

    @Override
    public String getHeadUrlFromSp(Context context) {
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "headUrl");
    }

    @Override
    public void saveHeadUrlToSp(Context context, String headUrl) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "headUrl", headUrl);
    }

    @Override
    public String getNickNameFromSp(Context context) {
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "nickName");
    }

    @Override
    public void saveNickNameToSp(Context context, String nickName) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "nickName", nickName);
    }

    @Override
    public String getRoleFromSp(Context context) {
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "role");
    }


    @Override
    public void saveRoleToSp(Context context, String role) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "role", role);
    }

    @Override
    public int getWaterDevicesNumberFromSp() {
        // Stored as a string, and the default "0" gives 0 when nothing has been saved. Surrounding
        // spaces are trimmed, so " 3 " gives 3, while non-numeric text makes parseInt throw
        // NumberFormatException.
        String number = SpUtil.get(Constants.spDeviceInfo, "water_device_num", "0");
        if (!StringUtil.isEmpty(number)) {
            return Integer.parseInt(number.trim());
        }
        return 0;
    }

    @Override
    public void saveWaterDevicesNumber( int number)  {
        // Written as text (5 becomes "5") to match the string that getWaterDevicesNumberFromSp
        // parses.
        SpUtil.save( Constants.spDeviceInfo, "water_device_num", number+"");
    }
}
