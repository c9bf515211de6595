/*
 * Lets the user look up a customer by phone number and shows the returned profile and bound
 * devices. The submit button checks the typed number, clears the previous result, and asks
 * UserInfo2Present to fetch the record. The presenter then calls getUsrInfoSuccess, which fills
 * the four text fields and refills deviceInfoList, the list the adapter was built on. Loading and
 * toast calls from the presenter are passed on to the base activity's views.
 */
package com.service.cmsh.moudles.user.userinfo;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.afterservice.info.basequickAdaper.UserInfoDeviceItemAdapter;
import com.service.cmsh.moudles.user.afterservice.info.bean.DeviceInfo;
import com.service.cmsh.moudles.user.afterservice.info.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfo2Activity extends BaseActivity<UserInfo2Present> implements IUserInfo2View {
    private static final String TAG = UserInfo2Activity.class.getSimpleName();
    EditText edt_1 ;
    Button btn_submit ;
    TextView rl_it2_txt;
    TextView rl_it3_txt;
    TextView rl_it4_txt;
    TextView rl_it5_txt;
    RecyclerView rv_view_dev ;
    /**
     * Backing list shared with userInfoDeviceItemAdapter. It is changed in place and then followed
     * by notifyDataSetChanged.
     */
    List<DeviceInfo> deviceInfoList = new ArrayList<>() ;
    UserInfoDeviceItemAdapter userInfoDeviceItemAdapter ;
    /**
     * Phone number checked on the last submit tap and sent by getUserInfo.
     */
    String selectedPhone ;
    @Override
    protected void getData() {

    }

    @Override
    protected UserInfo2Present getPresenter() {
        // Passes this activity as the presenter's Context.
        return new UserInfo2Present(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_afterservice_detail_userinfo_activity2 ;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue",true,"",null,"用户信息",false,"",null,false,null);
    }

    private void log(String str){
        Log.d(TAG,str) ;
    }

    @Override
    protected void initView() {
        edt_1 = (EditText)findViewById(R.id.edt_1);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        rl_it2_txt = (TextView)findViewById(R.id.rl_it2_txt);
        rl_it3_txt = (TextView)findViewById(R.id.rl_it3_txt);
        rl_it4_txt = (TextView)findViewById(R.id.rl_it4_txt);
        rl_it5_txt = (TextView)findViewById(R.id.rl_it5_txt);
        rv_view_dev = (RecyclerView)findViewById(R.id.rv_view_dev);

        initRecyclerView() ;

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Rejects empty input, non-numeric input and anything shorter than 11 characters. A
              // 10-digit entry is refused, while 12 digits pass because there is no upper limit.
              selectedPhone = StringUtil.getEditTextContent(edt_1) ;
               if(StringUtil.isEmpty(selectedPhone)){
                   showToast("请输入用户手机号");
                   return ;
               }else if(!StringUtil.isNumber(selectedPhone)||(selectedPhone.length()<11)){
                   showToast("手机号格式错误");
                   return ;
               }
               // Old results are cleared before the request, so a failed or empty lookup leaves
               // the screen blank.
               clearAllview();
               getUserInfo();
            }
        });
    }

    private void initRecyclerView(){
        rv_view_dev.setLayoutManager(new LinearLayoutManager(this));
        rv_view_dev.setNestedScrollingEnabled(false);
        // The adapter holds deviceInfoList itself, which is why updates change that list instead
        // of replacing it.
        userInfoDeviceItemAdapter = new UserInfoDeviceItemAdapter(R.layout.user_afterservice_detail_userinfo_recv_item,deviceInfoList) ;
        rv_view_dev.setAdapter(userInfoDeviceItemAdapter) ;
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        mPresenter.getUserInfo(selectedPhone);
    }
    @Override
    public void getUsrInfoSuccess(UserInfo userInfo) {
        // A null user is ignored. The update is run on the UI thread because it changes views.
        if(userInfo != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateShowView(userInfo);
                }
            });
        }
    }
    private void clearAllview() {
        clearBaseInfoView();
        clearBindDeviceView() ;
    }

    private void clearBindDeviceView(){
        deviceInfoList.clear();
        userInfoDeviceItemAdapter.notifyDataSetChanged();
    }
    private void clearBaseInfoView() {
        rl_it2_txt.setText("");
        rl_it3_txt.setText("");
        rl_it4_txt.setText("");
        rl_it5_txt.setText("");
    }

    private void updateShowView(UserInfo userInfo) {
        updateBaseInfoView(userInfo);
        updateBindDeviceView(userInfo.getDeviceWatermeterList());
    }

    private void updateBindDeviceView(List<DeviceInfo> deviceWatermeterList){
        // An empty device list leaves the list as it was cleared before the request.
        if(!ListUtil.isEmpty(deviceWatermeterList)){
            deviceInfoList.clear();
            deviceInfoList.addAll(deviceWatermeterList);
            userInfoDeviceItemAdapter.notifyDataSetChanged();
        }
    }


    private void updateBaseInfoView(UserInfo userInfo) {
        rl_it2_txt.setText(StringUtil.parseStr(userInfo.getUserName()));
        rl_it3_txt.setText(StringUtil.parseStr(userInfo.getCreateTime()));
        rl_it4_txt.setText(StringUtil.parseStr(userInfo.getAppVersion()));
        rl_it5_txt.setText(StringUtil.parseStr(userInfo.getPhoneInfo()));
    }


    @Override
    public void showLoading(String mag) {
        if(mag == null){
            showLoadingView(mag);
        }else {
            showLoadingView(mag);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }
}
