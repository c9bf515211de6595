/*
 * Shows an after-sale user's basic details and bound devices, looked up by phone number. getData
 * reads username and phoneorqq from the intent, builds the phone spinner from them and queries
 * UserInfoPresent straight away with the selected phone. The submit button clears the displayed
 * data and repeats the query for the phone currently selected. Results arrive through
 * getUsrInfoSuccess, which fills four text fields and refills the device list behind the
 * RecyclerView. selectedPhone is the shared state that links the spinner, the button and the
 * query.
 */
package com.service.cmsh.moudles.user.afterservice.info;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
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

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseActivity<UserInfoPresent> implements IUserInfoView {
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    TextView rl_it2_txt;
    TextView rl_it3_txt;
    TextView rl_it4_txt;
    TextView rl_it5_txt;
    RecyclerView rv_view_dev;
    Button btn_submit;
    Spinner phone_sp;
    /**************传递的数据***************/
    String username;
    String phoneorqq;

    /**************业务需要的数据***************/
    private List<String> phoneList;
    private ArrayAdapter<String> phoneAdapter;
    /**
     * The phone sent with every query. initSpView sets it to username when present, otherwise to
     * phoneorqq, and spinner selections update it afterwards.
     */
    String selectedPhone;

    /*************设备数据************************/
    List<DeviceInfo> deviceInfoList=new ArrayList<>();

    UserInfoDeviceItemAdapter userInfoDeviceItemAdapter;
    @Override
    protected UserInfoPresent getPresenter() {
        return new UserInfoPresent(this);
    }
    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null,
                "用户信息", false, "", null,
                false, null);
    }
    private void log(String msg){
        Log.d(TAG, msg);
    }


    protected void initView() {
        phone_sp=findViewById(R.id.phone_sp);
        btn_submit=findViewById(R.id.btn_submit);
        rl_it2_txt=findViewById(R.id.rl_it2_txt);
        rl_it3_txt=findViewById(R.id.rl_it3_txt);
        rl_it4_txt=findViewById(R.id.rl_it4_txt);
        rl_it5_txt=findViewById(R.id.rl_it5_txt);
        rv_view_dev=findViewById(R.id.rv_view_dev);
        initRecyclerView();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected phone the query is refused before anything on screen is
                // cleared.
                if(StringUtil.isEmpty(selectedPhone)){
                    showToast("请选择用户关联手机号");
                    return;
                }
                // Old details and devices are wiped first, because an empty device list in the
                // reply would otherwise leave the previous user's devices showing.
                clearAllview();
                getUserInfo();
            }
        });
    }

    private void initRecyclerView(){
        rv_view_dev.setLayoutManager(new LinearLayoutManager(this));
        rv_view_dev.setNestedScrollingEnabled(false);
        // deviceInfoList is passed here once and is later cleared and refilled in place, each time
        // followed by notifyDataSetChanged.
        userInfoDeviceItemAdapter=new UserInfoDeviceItemAdapter(R.layout.user_afterservice_detail_userinfo_recv_item,deviceInfoList);
        rv_view_dev.setAdapter(userInfoDeviceItemAdapter);

    }

    private void initSearchView(){

        initSpView();
    }

    private void initSpView(){
        phoneList=new ArrayList<>();
        // Examples: username "A" with phoneorqq "B" gives [A, B] with A selected. Username "A"
        // with phoneorqq "A" gives [A]. An empty username with phoneorqq "B" gives [B] with B
        // selected. Both empty gives an empty list.
        if(!StringUtil.isEmpty(username)){
            phoneList.add(username);
            // Skips phoneorqq when it equals username, so the spinner never lists the same value
            // twice.
            if(!StringUtil.isEmpty(phoneorqq)&&!phoneorqq.equals(username)){
                phoneList.add(phoneorqq);
            }
            selectedPhone=username;
        }else if(!StringUtil.isEmpty(phoneorqq)){
            selectedPhone=phoneorqq;
            phoneList.add(selectedPhone);
        }
        // With no phone the spinner gets no adapter and selectedPhone stays null. The getUserInfo
        // call that follows in getData then hits the presenter's empty-phone check.
        if(ListUtil.isEmpty(phoneList)){
            showToast("没有获取到用户关联的手机号");
            return;
        }
        phoneAdapter = new ArrayAdapter<String>(mContext,
                R.layout.custom_spinner_text_item, phoneList);
        phoneAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        phone_sp.setAdapter(phoneAdapter);
        phone_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!ListUtil.isEmpty(phoneList)){
                    // position indexes phoneList directly because the adapter was built from that
                    // same list.
                    selectedPhone= phoneList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        mPresenter.getUserInfo(selectedPhone);

    }
    /**
     * 获取用户信息成功
     *
     * @param userInfo
     */
    @Override
    public void getUsrInfoSuccess(final UserInfo userInfo) {
        if (userInfo != null) {
            // A null UserInfo is ignored. Otherwise the widget updates are posted to the UI
            // thread, whatever thread delivers the HTTP callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateShowView(userInfo);
                }
            });
        }
    }
    /************view更新**********************/
    private void clearAllview(){
        clearBaseInfoView();
        clearBindDeviceView();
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

    /**
     * 更新view显示
     *
     * @param userInfo
     */
    private void updateShowView(UserInfo userInfo) {
        updateBaseInfoView(userInfo);
        updateBindDeviceView(userInfo.getDeviceWatermeterList());

    }
    private void updateBindDeviceView(List<DeviceInfo> deviceWatermeterList) {

        // A null or empty device list leaves deviceInfoList untouched, which after clearAllview
        // means an empty list.
        if (!ListUtil.isEmpty(deviceWatermeterList)) {
            deviceInfoList.clear();
            deviceInfoList.addAll(deviceWatermeterList);
            userInfoDeviceItemAdapter.notifyDataSetChanged();

        }
    }
    /**
     * 更新用户基础信息
     *
     * @param userInfo
     */
    private void updateBaseInfoView(UserInfo userInfo) {
        rl_it2_txt.setText(StringUtil.parseStr(userInfo.getUserName()));
        rl_it3_txt.setText(StringUtil.parseStr(userInfo.getCreateTime()));
        rl_it4_txt.setText(StringUtil.parseStr(userInfo.getAppVersion()));
        rl_it5_txt.setText(StringUtil.parseStr(userInfo.getPhoneInfo()));
    }

    @Override
    protected void getData() {
        // The order matters: the intent values must be read before initSpView builds the phone
        // list, and selectedPhone must be set before the first query.
        getIntentData();
        initSearchView();
        getUserInfo();
    }
    /**
     * With no intent or no bundle both fields stay null. A missing extra yields an empty string
     * instead.
     */
    private void getIntentData(){
        if(getIntent()==null){
            return;
        }
        Bundle bundle=getIntent().getExtras();
        if(bundle==null){
            return;
        }
        username = bundle.getString("username", "");
        phoneorqq = bundle.getString("phoneorqq", "");
    }
    @Override
    public void showLoading(String txt) {
        if(txt==null){
            showLoadingView(txt);
        }else {
            showLoadingView(txt);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String txt) {
         showToastView(txt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_afterservice_detail_userinfo_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }
}
