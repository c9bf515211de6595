/*
 * Runs the main screen's network calls and turns each JSON reply into a call on MainActivity. Each
 * public method posts through the model and passes a non-null reply to its parse method. That
 * method reads a code/msg/data envelope: code 1 parses data, -2 shows the login-expired toast and
 * replaces the screen with LoginActivity, and other codes show msg, except that the alarm count
 * reports 0 instead. Privileges load in order: the first-level list is stored in Constants and, if
 * non-empty, starts the second-level request. When that request succeeds, its list is stored and
 * getPagePrivilegeSuccess is called.
 */
package com.service.cmsh.moudles.main;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.PhoneUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.main.bean.OnePermison;
import com.service.cmsh.moudles.main.bean.ServiceNumDTO;
import com.service.cmsh.moudles.main.bean.TwoPermison;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresent extends BasePresenter<MainActivity, MainModel> {
    private static final String TAG = "MainPresent";
    /**
     * Context used for string resources and for the model's stored phone number and role.
     */
    private Context mContext;
    /**
     * 版本号
     */
    int versionCode;

    /**
     * 下载新版本的路径
     */
    String  download_path;


    /**
     * The context is needed here because every parser and every stored-value lookup reads from it.
     */
    public MainPresent(Context context) {
        mContext=context;
    }

    @Override
    protected MainModel getModel() {
        return new MainModel();
    }

    /**
     * 获取一级权限
     */
    public void getOnePermission() {
        Map<String, String> params = new HashMap<>();
        String url = URLEnum.getOnePermission.getUrl();
        // A null reply and a failed request are both ignored, so the second-level request and
        // getPagePrivilegeSuccess do not run in those cases.
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    parse_getOnePermission(result);
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 解析getOnePermission
     *
     * @param result
     */
    private void parse_getOnePermission(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            try {
                if (!StringUtil.isEmpty(data)){
                    // The data arrives as an escaped JSON string. Unescaping removes the
                    // backslashes, and the two replaces drop the quotes around nested objects, so
                    // "{"id":1}" becomes {"id":1} before Gson parses the list.
                    data=StringEscapeUtils.unescapeJava(data);
                    data=data.replace("\"{","{");
                    data=data.replace("}\"","}");
                    List<OnePermison> list = GsonUtil.jsonStr2List(data, OnePermison.class);
                    // An empty list leaves Constants unchanged and stops the chain before the
                    // second-level request.
                    if (!ListUtil.isEmpty(list)) {
                        Constants.onePermisonList = list;
                        getTwoPermission();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                // Failures from unescaping or from Gson end here with a generic data-error toast.
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            // The session has expired: after the toast the view opens LoginActivity and closes
            // itself.
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 获取二级权限
     */
    public void getTwoPermission() {
        Map<String, String> params = new HashMap<>();
        String url = URLEnum.getTwoPermission.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    parse_getTwoPermission(result);
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 解析getTwoPermission
     *
     * @param result
     */
    private void parse_getTwoPermission(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            try {
                if (!StringUtil.isEmpty(data)){
                    data=StringEscapeUtils.unescapeJava(data);
                    data=data.replace("\"{","{");
                    data=data.replace("}\"","}");
                    List<TwoPermison> list = GsonUtil.jsonStr2List(data, TwoPermison.class);
                    if (!ListUtil.isEmpty(list)) {
                        Constants.twoPermisonList = list;
                        // Only a non-empty second-level list signals the view; an empty one never
                        // calls getPagePrivilegeSuccess.
                        getView().getPagePrivilegeSuccess();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    public String getRoleFromSp() {
        return model.getRoleFromSp(mContext);
    }

    /**
     * 取最新在线版本:
     */
    public void getNewVersion() {
        model.getPhoneNoFromSp(mContext);
        // The installed version number is posted as "version" so the server can answer with the
        // newest release.
        versionCode = PhoneUtil.getVersionNumber(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(versionCode));
        String url = URLEnum.getNewestVersion.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    parse_getNewVersion(result);
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 解析最新版本
     *
     * @param result
     */
    private void parse_getNewVersion(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            try {
                // Here data is parsed directly as a version object; unlike the privilege replies,
                // it is not unescaped first.
                AndroidVersion androidVersion = GsonUtil.jsonStr2Obj(data, AndroidVersion.class);
                if (androidVersion!=null){
                    String  download_path=StringUtil.parseStr(androidVersion.getDownloadPath());
                    String  versionShortName=androidVersion.getVersionShortName();
                    // The update notes go through transdiscribe, so each semicolon-separated entry
                    // starts on a new line.
                    String updateDesc=transdiscribe(androidVersion.getUpdateDesc());
                    Integer  upWay=androidVersion.getUpWay();
                    getView().getNewVesionSuccess(download_path,versionShortName,updateDesc,upWay);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
    /**
     * Returns "" for empty text. Otherwise it starts with a newline and, if ';' occurs, puts each
     * trimmed entry on its own line, each keeping its semicolon except the last. For "a; b;c" the
     * split gives a, " b" and c, and the result is "\na;\nb;\nc". String.split drops trailing
     * empty strings, so "a;b;" gives "\na;\nb".
     */
    private String transdiscribe(String describe) {
        String discribe="\n";
        if (StringUtil.isEmpty(describe)){
            return "";
        }else{
            try {
                if(describe.contains(";")){
                    String[] split = describe.split(";");
                    for (int i = 0; i <split.length-1 ; i++) {
                        discribe=discribe+split[i].trim()+";"+"\n";
                    }
                    discribe=discribe+split[split.length-1].trim();
                }else{
                    discribe="\n"+describe;
                }
            } catch (Exception e) {
                // If the split leaves no entries, as with ";" alone, indexing the last entry
                // throws. The raw text is then added after the leading newline, giving "\n;".
                discribe=discribe+describe;
            }
        }
        return discribe;
    }

    /**
     * 获取工单未处理数量
     */
    public void getServiceUnprocessedNum(){
        String phoneNoFromSp = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        // Only the engineer role adds its stored phone number as engineerUserId; other roles post
        // an empty parameter map.
        if (model.getRoleFromSp(mContext).equals("engineer")){
            params.put("engineerUserId", phoneNoFromSp);
        }
        String url= URLEnum.getServiceUnprocessedNum.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    parse_getServiceUnprocessedNum(result);
                }
            }

            @Override
            public void onFailed(String message) {
                // Unlike the privilege and version calls, failures of this request are shown to
                // the user.
                getView().showToast(message);
            }
        });
    }
    /**
     * 解析getServiceUnprocessedNum
     *
     * @param result
     */
    private void parse_getServiceUnprocessedNum(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            try {
                if (!StringUtil.isEmpty(data)){
                    ServiceNumDTO serviceNumDTO = GsonUtil.jsonStr2Obj(data, ServiceNumDTO.class);
                    if(serviceNumDTO!=null){
                        // The parsed counts object is passed to the view unchanged.
                        getView().getServiceUnprocessedNumSuccess(serviceNumDTO);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 获取设备告警数量
     *
     */
    public void getDeviceAlarmNum() {
        Map<String, Object> params = new HashMap<>();
        // Page 1 with size 2 is requested because only the total field of the paged reply is read.
        params.put("pageNum", 1+"");
        params.put("pageSize",2+"");

        String url = URLEnum.findPageDeviceWaterPurifierWarnData.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    parse_getDeviceAlarmNum(result);
                }
            }

            @Override
            public void onFailed(String message) {
                getView().showToast(message);
            }
        });
    }

    /**
     * 解析getDeviceAlarmNum
     *
     * @param result
     */
    private void parse_getDeviceAlarmNum(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
                try {
                    if (!StringUtil.isEmpty(data)) {
                        JSONObject jsonObject=new JSONObject(data);
                        // getInt throws JSONException when total is missing or not numeric, which
                        // leads to the data-error toast.
                        int total = jsonObject.getInt("total");
                        getView().getDeviceAlarmNumSuccess(total);
                    }
                }catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }

        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            // Any other code reports zero alarms instead of showing msg.
            getView().getDeviceAlarmNumSuccess(0);
        }
    }
}
