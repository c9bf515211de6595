/*
 * Runs the water-meter screen. It posts requests through WatermeterModel and turns each JSON reply
 * (code, msg, data) into calls on WatermeterActivity or on a caller's IGetDataCallBack. Five
 * lookup methods step through an address selection: each sends the choices made so far, read from
 * the static fields of SlectedataConstant, so those fields must be set before the next lookup is
 * called. Two loaders fetch meters, one by the selected address and one by page and serial number,
 * and two actions replace or unbind a meter. Where a reply code of -2 is checked, it shows a
 * login-expired toast and moves to LoginActivity.
 */
package com.service.cmsh.moudles.device.watermeter;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.custview.cityList.SlectedataConstant;
import com.service.cmsh.common.custview.cityList.bean.RvRet;
import com.service.cmsh.common.custview.cityList.getdata.IGetDataCallBack;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterDTO;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatermeterPresent extends BasePresenter<WatermeterActivity, WatermeterModel> {

    private static final String TAG = "WatermeterPresent";
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Used only to read string resources and to look up the saved phone number for unbinding.
     */
    private Context mContext;
    public WatermeterPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected WatermeterModel getModel() {
        // Builds a new WatermeterModel on every call.
        return new WatermeterModel();
    }

    //运维项目
    public void getYunweiXiaoqu(final IGetDataCallBack callBack) {

        // No parameters are sent, so this is the one lookup that does not depend on any
        // SlectedataConstant field.
        Map<String, Object> params = new HashMap<String, Object>();

        String url = URLEnum.getYunweiXiaoqu.getUrl();
        // The list reaches callBack.onSuccess only when code is 1 and data parses into a non-empty
        // RvRet list. Any other reply with a body goes to callBack.onFailed with the server msg. A
        // null body calls neither callback.
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                boolean isSuccess = false;
                if (obj != null) {
                    int code = obj.optInt("code");
                    String msg  = StringUtil.parseStr(obj.optString("msg"));
                    String data  = StringUtil.parseStr(obj.optString("data"));
                    // Example: code 1 with data "[]" gives an empty list, so isSuccess stays false
                    // and onFailed(msg) is called, the same as for code 0.
                    if (code==1) {
                        if (!StringUtil.isEmpty(data)) {
                            List<RvRet> dataList = GsonUtil.jsonStr2List(data, RvRet.class);
                            if (!ListUtil.isEmpty(dataList)) {
                                isSuccess = true;
                                callBack.onSuccess(dataList);
                            }
                        }
                    }
                    else {
                        isSuccess = false;
                    }

                    if (!isSuccess) {
                        callBack.onFailed(msg);
                    }

                }
            }
            @Override
            public void onFailed(String msg) {
                // A transport failure only toasts on the view. The caller's callBack gets no
                // onFailed here, so it must not wait on one.
                getView().showToast(msg);
            }
        });
    }

    //几号楼或几单元第一步
    public void getUnitOrBlockOne(final IGetDataCallBack callBack) {

        Map<String, Object> params = new HashMap<String, Object>();
        // The selected project's id and name are read when the call is made, so they must be
        // stored before calling. The reply handling matches getYunweiXiaoqu.
        params.put("xiaoquId", SlectedataConstant.xiaoquId);
        params.put("xiaoquName", SlectedataConstant.xiaoquName);

        String url = URLEnum.getUnitOrBlockOne.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                boolean isSuccess = false;
                if (obj != null) {
                    int code = obj.optInt("code");
                    String msg  = StringUtil.parseStr(obj.optString("msg"));
                    String data  = StringUtil.parseStr(obj.optString("data"));
                    if (code==1) {
                        if (!StringUtil.isEmpty(data)) {
                            List<RvRet> dataList = GsonUtil.jsonStr2List(data, RvRet.class);
                            if (!ListUtil.isEmpty(dataList)) {
                                isSuccess = true;
                                callBack.onSuccess(dataList);
                            }
                        }
                    }
                    else {
                        isSuccess = false;
                    }

                    if (!isSuccess) {
                        callBack.onFailed(msg);
                    }

                }
            }
            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }


    //几号楼或几单元第二步
    public void getUnitOrBlockTwo(final IGetDataCallBack callBack) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("xiaoquId", SlectedataConstant.xiaoquId);
        params.put("xiaoquName", SlectedataConstant.xiaoquName);
        // An unset unit or block is sent as 0. Example: unit 3 and block null send unit=3,
        // block=0.
        int unit = SlectedataConstant.unit==null?0:SlectedataConstant.unit;
        params.put("unit", unit);
        int block = SlectedataConstant.block==null?0:SlectedataConstant.block;
        params.put("block", block);
        // unitBlockTag is put as it stands, so a null value goes into the map, whereas getRoom
        // maps null to 0.
        params.put("unitBlockTag", SlectedataConstant.unitBlockTag);

        String url = URLEnum.getUnitOrBlockTwo.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                boolean isSuccess = false;
                if (obj != null) {
                    int code = obj.optInt("code");
                    String msg  = StringUtil.parseStr(obj.optString("msg"));
                    String data  = StringUtil.parseStr(obj.optString("data"));
                    if (code==1) {
                        if (!StringUtil.isEmpty(data)) {
                            List<RvRet> dataList = GsonUtil.jsonStr2List(data, RvRet.class);
                            if (!ListUtil.isEmpty(dataList)) {
                                isSuccess = true;
                                callBack.onSuccess(dataList);
                            }
                        }
                    }
                    else {
                        isSuccess = false;
                    }

                    if (!isSuccess) {
                        callBack.onFailed(msg);
                    }

                }
            }
            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    //几层
    public void getStorey(final IGetDataCallBack callBack) {

        // Sends the same project, unit and block values as the previous step, with nulls as 0, but
        // no unitBlockTag.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("xiaoquId", SlectedataConstant.xiaoquId);
        params.put("xiaoquName", SlectedataConstant.xiaoquName);
        int unit = SlectedataConstant.unit==null?0:SlectedataConstant.unit;
        params.put("unit", unit);
        int block = SlectedataConstant.block==null?0:SlectedataConstant.block;
        params.put("block", block);

        String url = URLEnum.getStorey.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                boolean isSuccess = false;
                if (obj != null) {
                    int code = obj.optInt("code");
                    String msg  = StringUtil.parseStr(obj.optString("msg"));
                    String data  = StringUtil.parseStr(obj.optString("data"));
                    if (code==1) {
                        if (!StringUtil.isEmpty(data)) {
                            List<RvRet> dataList = GsonUtil.jsonStr2List(data, RvRet.class);
                            if (!ListUtil.isEmpty(dataList)) {
                                isSuccess = true;
                                callBack.onSuccess(dataList);
                            }
                        }
                    }
                    else {
                        isSuccess = false;
                    }

                    if (!isSuccess) {
                        callBack.onFailed(msg);
                    }

                }
            }
            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }


    //几号室
    public void getRoom(final IGetDataCallBack callBack) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("xiaoquId", SlectedataConstant.xiaoquId);
        params.put("xiaoquName", SlectedataConstant.xiaoquName);
        int unit = SlectedataConstant.unit==null?0:SlectedataConstant.unit;
        params.put("unit", unit);
        int block = SlectedataConstant.block==null?0:SlectedataConstant.block;
        params.put("block", block);
        // All four levels default to 0 when unset. This is the most complete selection the lookups
        // send before records are fetched.
        int unitBlockTag = SlectedataConstant.unitBlockTag==null?0:SlectedataConstant.unitBlockTag;
        params.put("unitBlockTag", unitBlockTag);
        int storey = SlectedataConstant.storey==null?0:SlectedataConstant.storey;
        params.put("storey", storey);

        String url = URLEnum.getRoom.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                boolean isSuccess = false;
                if (obj != null) {
                    int code = obj.optInt("code");
                    String msg  = StringUtil.parseStr(obj.optString("msg"));
                    String data  = StringUtil.parseStr(obj.optString("data"));
                    if (code==1) {
                        if (!StringUtil.isEmpty(data)) {
                            List<RvRet> dataList = GsonUtil.jsonStr2List(data, RvRet.class);
                            if (!ListUtil.isEmpty(dataList)) {
                                isSuccess = true;
                                callBack.onSuccess(dataList);
                            }
                        }
                    }
                    else {
                        isSuccess = false;
                    }

                    if (!isSuccess) {
                        callBack.onFailed(msg);
                    }

                }
            }
            @Override
            public void onFailed(String msg) {
                getView().showToast(msg);
            }
        });
    }

    public void getRecords2() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("xiaoquId", SlectedataConstant.xiaoquId);
        params.put("xiaoquName", SlectedataConstant.xiaoquName);
        // Unlike the lookups, unset levels are left out of the map rather than sent as 0. Example:
        // with only unit set, the request holds xiaoquId, xiaoquName and unit.
        if (SlectedataConstant.unit != null) {
            params.put("unit", SlectedataConstant.unit);
        }
        if (SlectedataConstant.block != null) {
            params.put("block", SlectedataConstant.block);
        }
        if (SlectedataConstant.storey != null) {
            params.put("storey", SlectedataConstant.storey);
        }
        if (SlectedataConstant.room != null) {
            params.put("room", SlectedataConstant.room);
        }
        String url = URLEnum.getDeviceWatermeterTiaojian.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // A null body is dropped without any view update.
                if (obj != null) {
                    parse_getRecords2(obj);
                }
            }

            @Override
            public void onFailed(String msg) {

                getView().showToast(msg);
            }
        });
    }
    private void parse_getRecords2(JSONObject obj) {
        // Logs the whole reply before parsing.
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg  = StringUtil.parseStr(obj.optString("msg"));
        String data  = StringUtil.parseStr(obj.optString("data"));
        //成功
        if (code==1) {
            // With code 1, an empty data string or an empty parsed list leaves the view untouched:
            // neither getRecordsSucess2 nor getRecordsNull is called.
            if (!StringUtil.isEmpty(data)) {
                try {
                    List<WatermeterDTO> dataList = GsonUtil.jsonStr2List(data, WatermeterDTO.class);
                    if (!ListUtil.isEmpty(dataList)) {
                        //执行视图回调
                        getView().getRecordsSucess2(dataList);
                    }
                }
                catch (Exception e) {
                    // The broad catch also covers Gson parse errors, which are reported as a
                    // service data error toast.
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        }
        //失败
        else {
            // Code -2 closes this screen and opens LoginActivity. Every other failure code empties
            // the list through getRecordsNull and toasts msg.
            if (code==-2) {
                getView().showToast(mContext.getString(R.string.loingexpire));
                getView().readyGoThenKill(LoginActivity.class);
            }
            else {
                getView().getRecordsNull();
                getView().showToast(msg);
            }
        }
    }


    /**
     * 分页请求水表列表
     */
    public void getRecords(int page, int rows, String serieNo) throws JSONException {

        Map<String, Object> params = new HashMap<String, Object>();
        // Page and size go out as decimal strings. Example: page 2 and rows 10 send "2" and "10".
        params.put("pageNum", "" + page);
        params.put("pageSize", "" + rows);
        //filter
        if(!StringUtil.isEmpty(serieNo) ) {
            // The serial-number filter is nested as a JSON object under columnFilters and is added
            // only when serieNo is non-empty. Otherwise the key is absent.
            JSONObject columnFilters = new JSONObject();
            columnFilters.put("serieNo", serieNo);
            params.put("columnFilters",columnFilters);
        }

        String url = URLEnum.findPageDeviceWatermeter.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // A null body leaves the view, and any page counter it advanced, unchanged.
                if (obj != null) {
                    parse_getRecords(obj);
                }
            }

            @Override
            public void onFailed(String msg) {

                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1 && getView().page == page) getView().page = page - 1;
                getView().showToast(msg);
            }
        });
    }

    private void parse_getRecords(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg  = StringUtil.parseStr(obj.optString("msg"));
        String data  = StringUtil.parseStr(obj.optString("data"));
        //成功
        if (code==1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    // data must itself be a JSON object. A non-object string throws JSONException,
                    // which is caught below.
                    JSONObject json = new JSONObject(data);
                    // getString throws when "records" is missing, so a reply without it ends in
                    // the data-error toast.
                    String records = json.getString("records");
                    if (!StringUtil.isEmpty(records)) {
                        // Building a JSONArray checks that records is an array. A non-array value
                        // throws and is caught below.
                        JSONArray array = new JSONArray(records);
                        if (array.length() < 0) {
                            return;
                        }
                    } else {
                        return;
                    }

                    // The records are parsed a second time, with Gson into WatermeterDTO. An empty
                    // list calls nothing on the view, so an empty page does not clear rows already
                    // shown.
                    List<WatermeterDTO> dataList = GsonUtil.jsonStr2List(records, WatermeterDTO.class);
                    if (!ListUtil.isEmpty(dataList)) {
                        //执行视图回调
                        getView().getRecordsSucess(dataList);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        }
        //失败
        else {
            // Handled the same way as in parse_getRecords2: -2 sends the user to login, and any
            // other non-1 code clears the list and toasts msg.
            if (code==-2) {
                getView().showToast(mContext.getString(R.string.loingexpire));
                getView().readyGoThenKill(LoginActivity.class);
            }
            else {
                getView().getRecordsNull();
                getView().showToast(msg);
            }
        }
    }

    /**
     * 换水表
     */
    public void replaceWatermeter(String serieNoOld, boolean isOpenJifei, String serieNoNew) {

        //判断
        if(StringUtil.isEmpty(serieNoNew)) {
            // The check runs before showLoading, so returning here leaves no loading indicator to
            // hide.
            getView().showToast("新表序列号不能为空");
            return;
        }
        // Each callback below calls hideLoading first, whatever the outcome.
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("serieNoOld", serieNoOld);
        params.put("serieNoNew", serieNoNew);
        params.put("isOpenJifei", isOpenJifei ? "1":0);
        String url = URLEnum.replaceWatermeter.getUrl();
        model.httpPostCache2(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The reply is parsed only after the indicator is hidden, so a reload started by
                // the parser runs without this dialog.
                getView().hideLoading();
                if (obj != null) {
                    parse_replaceWatermeter(obj);
                }
            }
            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse_replaceWatermeter(JSONObject obj) {
        Log.d(TAG, obj.toString());
        // Only code 1 counts as success. No -2 branch exists here, so an expired login just toasts
        // the server msg.
        int code = obj.optInt("code");
        String msg  = StringUtil.parseStr(obj.optString("msg"));

        //成功
        if (code==1) {
            getView().showToast("换表成功");
            // After a successful replacement the view reloads its data from page 1, so the list
            // shows the new meter.
            getView().page = 1;
            getView().getData();
        }
        else {
            // On failure the page and the list stay as they were.
            getView().showToast(msg);
        }
    }

    /**
     * 解绑水表设备
     */
    public void deleteWatermeterDevice(String serieNo) {
        // The username sent is whatever the model reads as the saved phone number through the
        // context.
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        // This request uses a String-only map and httpPostCache, where the others use
        // httpPostCache2 with Object values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        // deviceType is always sent as "1".
        params.put("deviceType", "1");
        model.httpPostCache(null, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The indicator is hidden before parsing, so a toast or screen change in the
                // parser is not covered by it.
                getView().hideLoading();
                if (obj != null) {
                    parse_deleteWatermeterDevice(obj);
                }
            }
            @Override
            public void onFailed(String msg) {
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg  = StringUtil.parseStr(obj.optString("msg"));

        //成功
        if (code==1) {
            // On success the screen is left through onBackPressed after the toast, so the user
            // returns to the previous page.
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        }
        else {
            // Code -2 sends the user to LoginActivity. Any other failure code only toasts msg and
            // keeps the screen open.
            if (code==-2) {
                getView().showToast(mContext.getString(R.string.loingexpire));
                getView().readyGoThenKill(LoginActivity.class);
            }
            else {
                getView().showToast(msg);
            }
        }

    }

}
