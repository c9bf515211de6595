/*
 * Contract for the model that a presenter reaches through its model field. The HTTP calls return
 * nothing and hand their JSONObject result to the given HttpCallback. The remaining methods are
 * save and get pairs for login and profile values, a water device count and a privilege result for
 * each privilege id.
 */
package com.service.cmsh.base;

import android.content.Context;

import com.service.cmsh.open.net.HttpCallback;

import java.util.Map;

import org.json.JSONObject;

public interface IBaseModel {

    void httpPost(String url, Map<String, Object> params, HttpCallback<JSONObject> callback);

    void httpGet(String url , Map<String, Object> params, HttpCallback<JSONObject> callback);

    /**
     * The two cache variants differ in map typing: String values only, or any value type. useCache
     * is chosen per call.
     */
    void httpPostCache(String url, Map<String, String> params, boolean useCache, HttpCallback<JSONObject> callback);
    void httpPostCache2(String url, Map<String, ?> params, boolean useCache, HttpCallback<JSONObject> callback);


    void saveWaterDevicesNumber(int waterDevicesNumber);

    int getWaterDevicesNumberFromSp();

    void savePhoneNOToSp(Context context, String phoneNO);

    String getPhoneNoFromSp(Context context);

    void savePasswordToSp(Context context, String password);

    String getPasswordFromSp(Context context);

    void saveNickNameToSp(Context context, String nickName);

    String getNickNameFromSp(Context context);

    void saveHeadUrlToSp(Context context, String headUrl);

    String getHeadUrlFromSp(Context context);

    void saveRoleToSp(Context context, String role);

    String getRoleFromSp(Context context);

    void saveTokenToSp(Context context, String token);

    String getTokenFromSp(Context context);

    void savePrivilegeResut(Context context, String privilegeId, int privilege);

    int getPrivilegeResut(Context context, String privilegeId);
}
