/*
 * Shows one after-service request handed over in the launching Intent, and leads on to the
 * user-info and handling screens. getData reads the serialized DTO from the extras, and updateShow
 * fills the text views, mapping status and type codes to labels. The handling rows are shown, and
 * the submit button hidden, only for status "1". The DTO field is shared by all click handlers,
 * which do nothing while it is null. The activity stays registered on EventBus from onStart until
 * onDestroy, so a SubmitSuccessEvent with code 1 marks the screen handled without reloading the
 * DTO.
 */
package com.service.cmsh.moudles.user.afterservice.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.eventbus.SubmitSuccessEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.afterservice.bean.AfterServiceDTO;
import com.service.cmsh.moudles.user.afterservice.handle.ServiceHandleActivity;
import com.service.cmsh.moudles.user.afterservice.info.UserInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceDetailActivity extends BaseActivity<ServiceDetailPresent> implements
        IServiceDetailView {
    private static final String TAG = ServiceDetailActivity.class.getSimpleName();
    /**
     * Set only from the Intent extras; it stays null when no extras arrive, and every click
     * handler then ignores the tap.
     */
    AfterServiceDTO afterServiceDTO;

    TextView txt_qq;
    TextView txt_create_time;
    TextView txt_state;
    TextView rl_it2_txt;
    TextView rl_it3_txt;
    TextView rl_it4_txt;
    TextView rl_it5_txt;
    TextView rl_it6_txt;
    TextView rl_it7_txt;
    Button btn_submit;
    RelativeLayout rl_it1;
    RelativeLayout rl_it5;
    RelativeLayout rl_it6;
    RelativeLayout rl_it7;


    @Override
    protected ServiceDetailPresent getPresenter() {
        return new ServiceDetailPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // The right-hand title button opens user info with the same two extras that the first row
        // sends.
        setMyTitleBar3("blue", true, "", null, "售后问题详情", true, "用户信息", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(afterServiceDTO!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("username",StringUtil.parseStr(afterServiceDTO.getUserName()));
                    bundle.putString("phoneorqq",StringUtil.parseStr(afterServiceDTO.getPhoneOrQq()));
                    readyGo(UserInfoActivity.class,bundle);
                }
            }
        }, false, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_afterservice_detail_activity;
    }

    private void log(String str) {
        Log.d(TAG, str);
    }

    @Override
    protected void initView() {
        txt_qq = (TextView) findViewById(R.id.txt_qq);
        txt_create_time = (TextView) findViewById(R.id.txt_create_time);
        txt_state = (TextView) findViewById(R.id.txt_state);
        rl_it2_txt = (TextView) findViewById(R.id.rl_it2_txt);
        rl_it3_txt = (TextView) findViewById(R.id.rl_it3_txt);
        rl_it4_txt = (TextView) findViewById(R.id.rl_it4_txt);
        rl_it5_txt = (TextView) findViewById(R.id.rl_it5_txt);
        rl_it6_txt = (TextView) findViewById(R.id.rl_it6_txt);
        rl_it7_txt = (TextView) findViewById(R.id.rl_it7_txt);
        rl_it5 = (RelativeLayout) findViewById(R.id.rl_it5);
        rl_it6 = (RelativeLayout) findViewById(R.id.rl_it6);
        rl_it7 = (RelativeLayout) findViewById(R.id.rl_it7);

        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(afterServiceDTO!=null) {
                    Bundle bundle = new Bundle();
                    // String concatenation turns a null id into the text "null" rather than
                    // failing.
                    bundle.putString("id", ""+afterServiceDTO.getId());
                    readyGo(ServiceHandleActivity.class,bundle);
                }
            }
        });

        rl_it1=(RelativeLayout)findViewById(R.id.rl_it1);
        rl_it1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(afterServiceDTO!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("username",StringUtil.parseStr(afterServiceDTO.getUserName()));
                    bundle.putString("phoneorqq",StringUtil.parseStr(afterServiceDTO.getPhoneOrQq()));
                    readyGo(UserInfoActivity.class,bundle);
                }
            }
        });
    }

    @Override
    protected void getData() {
        // Data comes only from the Intent; the presenter fetches nothing for this screen.
        getIntentData();
    }

    private void getIntentData(){
        // Either early return leaves the DTO null and the views at their layout defaults.
        if(getIntent()==null)
            return;
        Bundle bundle=getIntent().getExtras();
        if(bundle==null)
            return;
        // Throws ClassCastException if the "afterServiceDTO" extra holds another Serializable
        // type; a missing key gives null, which updateShow ignores.
        this.afterServiceDTO=(AfterServiceDTO) bundle.getSerializable("afterServiceDTO");

        updateShow(afterServiceDTO);
    }

    private void updateShow(AfterServiceDTO afterServiceDTO){
        if(afterServiceDTO==null)
            return;
        // An absent status reads as unhandled; a code with spaces around it as the code itself.
        String astatus=StringUtil.parseStr(afterServiceDTO.getStatus());
        // Concatenation shows a null contact or creation time as the text "null".
        txt_qq.setText(""+afterServiceDTO.getPhoneOrQq());
        txt_create_time.setText(""+afterServiceDTO.getCreateTime());
        txt_state.setText(transStatus(astatus));
        rl_it2_txt.setText(""+afterServiceDTO.getId());
        rl_it3_txt.setText(transtype(afterServiceDTO.getType()));
        rl_it4_txt.setText(afterServiceDTO.getContent());
        // handled entries show the handling details and hide the submit button
        if(astatus.equals("1")){
            rl_it5.setVisibility(View.VISIBLE);
            rl_it6.setVisibility(View.VISIBLE);
            rl_it7.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
            rl_it5_txt.setText(StringUtil.parseStr2(afterServiceDTO.getHandleNickname()));
            rl_it6_txt.setText(StringUtil.parseStr2(afterServiceDTO.getHandleTime()));
            rl_it7_txt.setText(StringUtil.parseStr2(afterServiceDTO.getHandleDesc()));
        }
    }

    /**
     * The status is trimmed before comparing, so " 1 " gives the handled label "已处理". "0" and
     * every unknown code give "未处理". A null argument would throw on trim, so callers pass a parsed
     * string or a literal.
     */
    private String transStatus(String status){
        status=status.trim();
        if (status.equals("0")){
            return "未处理";
        }
        if (status.equals("1")){
            return "已处理";
        }
        return "未处理";
    }

    /**
     * Maps "0" to business inquiry, "1" to fault repair and "2" to feedback. Any other code falls
     * back to the business-inquiry label, so an unknown type looks the same as "0".
     */
    private String transtype(String type){
        type=StringUtil.parseStr(type);
        if (type.equals("0")){
            return "业务咨询";
        }
        if (type.equals("1")){
            return "故障保修";
        }
        if (type.equals("2")){
            return "意见反馈";
        }
        return "业务咨询";
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns to the front, and EventBus throws if a
        // subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering only here, not in onStop, lets an event posted while the handling screen
        // covers this one still reach it.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * MAIN mode delivers on the UI thread, so the views can be changed directly. Only code 1 has
     * an effect. The handling rows stay hidden because the DTO is not refreshed.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onMessageEvent(SubmitSuccessEvent submitSuccessEvent){
        int code=submitSuccessEvent.getCode();
        if (code==1){
            txt_state.setText(transStatus("1"));
            btn_submit.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLoading(String msg) {
        if(msg==null)
            showLoadingView(msg);
        else
            showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    @Override
    protected String getStatusBarClolor() {
        // Matches the "blue" title bar set in setTitleBar.
        return "blue";
    }
}
