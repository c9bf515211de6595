/*
 * Looks up a user by phone and passes the parsed UserInfo to the user info view. It also offers a
 * handling submission and reads the stored nickname through the model. Requests go through the
 * model's cached POST helpers, and their callbacks hide the loading indicator before acting on the
 * result. After a successful submit, a SubmitSuccessEvent is posted on the default EventBus before
 * the screen is left.
 */
package com.service.cmsh.moudles.user.userinfo;

import android.content.Context;
import android.util.Log;

import com.service.cmsh.R;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.common.eventbus.SubmitSuccessEvent;
import com.service.cmsh.common.utils.GsonUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.afterservice.info.bean.UserInfo;
import com.service.cmsh.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserInfo2Present extends BasePresenter<UserInfo2Activity,UserInfo2Model> {
    private static final String TAG = UserInfo2Present.class.getSimpleName()  ;
    /**
     * Used to read string resources for toasts and passed to the model when reading the nickname.
     */
    private Context mContext;
    public UserInfo2Present(Context context){
        this.mContext = context ;
    }
    @Override
    protected UserInfo2Model getModel() {
        return new UserInfo2Model();
    }

    /**
     * 获取昵称
     */
    public String getNickName(){
        return model.getNickNameFromSp(mContext);
    }

    /**
     * 提交处理
     */
    public void submit(String id,String handleDesc) {
        getView().showLoading("请求中...");
        Map<String,String> map = new HashMap<>();
        map.put("id",id) ;
        map.put("handleDesc",handleDesc) ;
        String url = URLEnum.submitAfterServiceHandle.getUrl() ;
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
     * On code 1 the event is posted before onBackPressed, so subscribers hear of the submission as
     * this screen closes. Code -2 redirects to LoginActivity, and any other code toasts msg.
     */
    private void parse_submit(JSONObject response){
        Log.d(TAG,response.toString());
        int code = response.optInt("code") ;
        String msg = StringUtil.parseStr(response.optString("msg")) ;
        if(code == 1){
            getView().showToast("提交成功") ;
            EventBus.getDefault().post(new SubmitSuccessEvent(1));
            getView().onBackPressed();
        }else if(code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire)) ;
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg) ;
        }
    }

    /**
     * 按手机号获取用户详情
     */
    public void getUserInfo(String phone){
        getView().showLoading("请求中...");
        // Uses an Object-valued map and httpPostCache2, unlike submit, which uses a String map and
        // httpPostCache.
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone) ;
        String url = URLEnum.getUserAfterServiceControllerByPhone.getUrl() ;
        model.httpPostCache2(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                getView().hideLoading();
                if(response !=null){
                    parse_getUserInfo(response);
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
     * 解析用户详情
     */
    private void parse_getUserInfo(JSONObject response){
        Log.d(TAG,response.toString());
        int code = response.optInt("code") ;
        String msg = StringUtil.parseStr(response.optString("msg")) ;
        String data = StringUtil.parseStr(response.optString("data")) ;
        if(code == 1){
            if(!StringUtil.isEmpty(data)){
                UserInfo userInfo = GsonUtil.jsonStr2Obj(data, UserInfo.class);
                if(userInfo !=null){
                    getView().getUsrInfoSuccess(userInfo);
                }
            }
        }else {
            getView().showToast(msg) ;
        }
    }

}
