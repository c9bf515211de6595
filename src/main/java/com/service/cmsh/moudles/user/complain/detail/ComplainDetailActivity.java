/*
 * Shows one complaint passed in as a serialized AdviseDTO and sends the user on to follow-up
 * screens. getData reads the dto extra and fills the text views bound in initView, and the status
 * then decides whether the process button or the handling description is visible. The title bar's
 * right button and the first row both open UserInfoActivity with the complainant's name and phone,
 * while the submit button opens ComplainHandleActivity with the record id. While the activity is
 * registered with EventBus, a SubmitSuccessEvent with code 1 marks the screen as handled without
 * reloading the record.
 */
package com.service.cmsh.moudles.user.complain.detail;

import android.content.Intent;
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
import com.service.cmsh.moudles.user.advise.bean.AdviseDTO;
import com.service.cmsh.moudles.user.afterservice.info.UserInfoActivity;
import com.service.cmsh.moudles.user.complain.handle.ComplainHandleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComplainDetailActivity extends BaseActivity<ComplainDetailPresent> implements IComplainDetailView {

    private static final String TAG = ComplainDetailActivity.class.getSimpleName();

    TextView txt_qq;
    TextView txt_create_time;
    TextView txt_state;
    TextView rl_it2_txt;
    TextView rl_it3_txt;
    TextView rl_it4_txt;
    TextView rl_it5_txt;
    TextView rl_it6_txt;
    TextView rl_it7_txt;
    TextView rl_it8_txt;
    TextView rl_it9_txt;
    RelativeLayout rl_it9;
    Button btn_submit;
    RelativeLayout rl_it1;


    /**
     * Copied from dto in updateShow and not changed afterwards, even when a SubmitSuccessEvent
     * updates the status label.
     */
    String status;
    //详情
    AdviseDTO dto;

    @Override
    protected ComplainDetailPresent getPresenter() {
        return new ComplainDetailPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // The right-button callback does nothing until a dto has been loaded; its bundle keys,
        // username and phoneorqq, match those sent by the first row below.
        setMyTitleBar3("blue", true, "", null, "投诉举报详情", true, "用户信息", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //前往用户信息页面
                if (dto != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("username", StringUtil.parseStr(dto.getUserName()));
                    mBundle.putString("phoneorqq", StringUtil.parseStr(dto.getPhone()));
                    readyGo(UserInfoActivity.class, mBundle);
                }
            }
        }, false, null);
    }

    private void log(String info) {
        Log.d(TAG, info);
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
        rl_it8_txt = (TextView) findViewById(R.id.rl_it8_txt);
        rl_it9_txt = (TextView) findViewById(R.id.rl_it9_txt);
        rl_it9 = (RelativeLayout) findViewById(R.id.rl_it9);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //前往处理页面
                if (dto != null) {
                    // putString needs text, so the id is concatenated with an empty string: an id
                    // of 42 goes out as "42" under the key id.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", "" + dto.getId());
                    readyGo(ComplainHandleActivity.class, mBundle);
                }

            }
        });
        rl_it1 = (RelativeLayout) findViewById(R.id.rl_it1);
        rl_it1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dto != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("username", StringUtil.parseStr(dto.getUserName()));
                    mBundle.putString("phoneorqq", StringUtil.parseStr(dto.getPhone()));
                    readyGo(UserInfoActivity.class, mBundle);
                }
            }
        });
    }

    @Override
    protected void getData() {
        // Everything on screen comes from the launching intent; no request is made here.
        getIntentData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_advise_detail_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing intent or missing extras leave dto null, so every click handler does nothing
        // and the views keep their layout text.
        if (intent == null) {
            return;
        }
        Bundle mBundle = intent.getExtras();
        if (mBundle == null) {
            return;
        }
        // The cast expects the caller to have stored an AdviseDTO under the key dto; a missing key
        // gives null, which updateShow ignores.
        dto = (AdviseDTO) mBundle.getSerializable("dto");
        updateShow(dto);
    }

    private void updateShow(AdviseDTO dto) {
        // Needs the views bound by initView, since every step below writes to them.
        if (dto == null) {
            return;
        }
        // The fields shown with + "" display the word null when their getter returns null.
        status = dto.getStatus();
        //用户名
        txt_qq.setText(dto.getUserName() + "");
        //创建时间
        txt_create_time.setText(dto.getCreateTime() + "");
        //状态
        txt_state.setText(transStatus(status));
        //rl_it2_txt
        rl_it2_txt.setText(dto.getId() + "");
        //rl_it3_txt
        rl_it3_txt.setText(dto.getName() + "");
        //rl_it4_txt
        rl_it4_txt.setText(dto.getPhone() + "");
        //rl_it5_txt
        rl_it5_txt.setText(dto.getAddress() + "");
        //rl_it6_txt
        rl_it6_txt.setText(StringUtil.parseStr(dto.getHandleNickname()));
        //rl_it7_txt
        rl_it7_txt.setText(StringUtil.parseStr(dto.getHandleTime()));
        //rl_it8_txt
        rl_it8_txt.setText(dto.getContent() + "");
        // Status 0 offers the process button and hides the handling row; status 1 hides the button
        // and shows the handling description; any other status, which transStatus labels 已派发,
        // leaves both at their layout defaults.
        if (status.equals("0")) {
            btn_submit.setText("马上处理");
            rl_it9.setVisibility(View.GONE);
        } else if (status.equals("1")) {
            btn_submit.setVisibility(View.GONE);
            rl_it9.setVisibility(View.VISIBLE);
            rl_it9_txt.setText(StringUtil.parseStr(dto.getHandleDesc()));
        }
    }

    //转换状态
    private String transStatus(String status) {
        // Trimming lets a padded " 1 " map to 已处理; any value other than 0 or 1 maps to 已派发.
        status = status.trim();
        if (status.equals("0")) {
            return "未处理";
        } else if (status.equals("1")) {
            return "已处理";
        } else {
            return "已派发";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times in one lifetime, and EventBus throws if the same subscriber
        // registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which it needs in order to change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubmitSuccessEvent event) {
        // Only code 1 counts: the label becomes 已处理 and the button hides, but dto, status and the
        // handling row stay as they were.
        if (event.getCode() == 1) {
            txt_state.setText(transStatus("1"));
            btn_submit.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(String content) {
        if (content == null) {
            showLoadingView(content);
        } else {
            showLoadingView(content);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String str) {
        showToastView(str);
    }
}
