/*
 * Loads the district and engineer lists for a repair detail screen and submits status changes,
 * each through the model's cached POST with a callback. Each response goes through a parse step
 * that reads code, msg and data. Code 1 is success. Code -2 sends the user to LoginActivity and
 * closes the screen. Any other code toasts msg. The two submit methods send the next status for
 * the record, and both end in parse_submit, which leaves the screen when the submit succeeds.
 */
package com.service.cmsh.moudles.user.repair.detail;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.bean.Enginner;
import com.service.cmsh.moudles.user.bean.YunweiDistrict;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RepairDetailPresent extends BasePresenter<RepairDetailActivity, RepairDetailModel> {
    private static final String TAG = RepairDetailPresent.class.getSimpleName()  ;
    /**
     * Context from the constructor, used only to resolve string resources for toasts.
     */
    private Context mContext ;
    public RepairDetailPresent(Context context){
        this.mContext = context ;
    }
    @Override
    protected RepairDetailModel getModel() {
        return new RepairDetailModel();
    }

    /**
     * 获取区域
     */
    public void getYunweiDistrict(){
        // No parameters are needed, so the district list is requested with an empty body.
        Map<String,String> map = new HashMap<>();
        String url = URLEnum.getYunweiDistricts.getUrl() ;
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null response is ignored, which leaves the view unchanged and shows no
                // message.
                if(response !=null){
                    parse_getYunweiDistrict(response);
                }
            }

            @Override
            public void onFailed(String err) {
                getView().showToast(err);
            }
        });
    }
    private void parse_getYunweiDistrict(JSONObject response){
        Log.d(TAG,response.toString());
        // optInt returns 0 when code is missing, so such a body falls to the last branch and
        // toasts msg.
        int code = response.optInt("code") ;
        String msg = StringUtil.parseStr(response.optString("msg")) ;
        String data = StringUtil.parseStr(response.optString("data")) ;
        if(code == 1){
            // Code 1 with empty data does nothing, so the view gets no list callback at all.
            if(!StringUtil.isEmpty(data)){
                try{
                    // Conversion errors are caught below, logged, and reported as
                    // R.string.service_data_error.
                    List<YunweiDistrict> listdata = GsonUtil.jsonStr2List(data, YunweiDistrict.class);
                    getView().getDistrictSucess(listdata);
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error)) ;
                }
            }
        }else if(code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire)) ;
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg) ;
        }
    }

    /**
     * 获取工程师列表
     */
    public void getEngineers(Integer id){
        Map<String,String> map = new HashMap<>();
        // The id is sent as text, and string concatenation turns a null id into the text null.
        map.put("id",""+id) ;
        String url = URLEnum.getEngineers.getUrl() ;
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response !=null){
                    parse_getEngineers(response);
                }
            }

            @Override
            public void onFailed(String err) {
                getView().showToast(err);
            }
        });
    }
    /**
     * Uses the same code handling as parse_getYunweiDistrict, but maps data to Enginner items for
     * getEngineerSucess.
     */
    private void parse_getEngineers(JSONObject response){
        Log.d(TAG,response.toString());
        int code = response.optInt("code") ;
        String msg = StringUtil.parseStr(response.optString("msg")) ;
        String data = StringUtil.parseStr(response.optString("data")) ;
        if(code == 1){
            if(!StringUtil.isEmpty(data)){
                try{
                    List<Enginner> listdata = GsonUtil.jsonStr2List(data, Enginner.class);
                    getView().getEngineerSucess(listdata);
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error)) ;
                }
            }
        }else if(code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire)) ;
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg) ;
        }
    }



    /**
     * Sends id, regionId and engineerId with the next status: 0 becomes 1, 1 becomes 2 and 2
     * becomes 3. So a record at "0" is posted with status "1" along with its region and engineer.
     * For any other status the method hides the spinner and returns without a request.
     */
    public void submit2(String id,String status,String region,String engeerId) {
        // The spinner is shown before the status check, so each early return must call
        // hideLoading.
        getView().showLoading("请求中...");
        Map<String,String> map = new HashMap<>();
        map.put("id",id) ;
        map.put("regionId",region) ;
        map.put("engineerId",engeerId) ;
        if(status.equals("0")){
            map.put("status","1") ;
        }else if(status.equals("1")){
            map.put("status","2") ;
        }else if(status.equals("2")){
            map.put("status","3") ;
        }else{
            getView().hideLoading();
            return;
        }
        String url = URLEnum.installRepairSave.getUrl() ;
        // Both callbacks hide the spinner first, so it is cleared after either a reply or an
        // error.
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                getView().hideLoading();
                if(response !=null){
                    parse_submit(response);
                }
            }

            @Override
            public void onFailed(String err) {
                getView().hideLoading();
                getView().showToast(err);
            }
        });
    }
    /**
     * 提交
     */
    public void submit(String id,String status) {
        getView().showLoading("请求中...");
        Map<String,String> map = new HashMap<>();
        map.put("id",id) ;
        if(status.equals("1")){
            map.put("status","2") ;
        }else if(status.equals("2")){
            map.put("status","3") ;
        }else{
            getView().hideLoading();
           return;
        }
        String url = URLEnum.installRepairSave.getUrl() ;
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                 getView().hideLoading();
                if(response !=null){
                    parse_submit(response);
                }
            }

            @Override
            public void onFailed(String err) {
                 getView().hideLoading();
                getView().showToast(err);
            }
        });
    }
    /**
     * Shared by both submit methods. On success it toasts a confirmation and calls onBackPressed
     * to leave the detail screen.
     */
    private void parse_submit(JSONObject response){
        Log.d(TAG,response.toString());
        int code = response.optInt("code") ;
        String msg = StringUtil.parseStr(response.optString("msg")) ;
        if(code == 1){
            getView().showToast("提交成功") ;
            getView().onBackPressed();
        }else if(code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire)) ;
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg) ;
        }
    }
}
