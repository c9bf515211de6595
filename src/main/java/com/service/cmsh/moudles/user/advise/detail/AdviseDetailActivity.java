/*
 * Detail screen for one feedback record, which arrives in the intent extras as the serializable
 * "dto". updateShow fills the labels and uses the status to pick what is shown. With "0" the
 * button reads "马上处理" and the handling-description row is hidden; with "1" the button is hidden
 * and the description is shown. The button opens AdviseHandleActivity with the record id. The
 * screen listens on the default EventBus from onStart until onDestroy, and a SubmitSuccessEvent
 * with code 1 marks the record as handled on screen without reloading it.
 */
package com.service.cmsh.moudles.user.advise.detail;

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
import com.service.cmsh.moudles.user.advise.handle.AdviseHandleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdviseDetailActivity extends BaseActivity<AdviseDetailPresent> implements IAdviseDetailView {
    private static final String TAG = "AdviseDetailActivity";
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected AdviseDetailPresent getPresenter() {
        return new AdviseDetailPresent(this);
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void setTitleBar() {
        super.setMyTitleBar3("blue", true, "",
                null, "意见反馈详情", false, "",
                null, false, null);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.user_advise_detail_activity;
    }

    /**
     * These views are bound in initView, which has to run before updateShow writes to them.
     */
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

    @Override
    protected void initView() {
        txt_qq = findViewById(R.id.txt_qq);
        txt_create_time = findViewById(R.id.txt_create_time);
        txt_state = findViewById(R.id.txt_state);

        rl_it2_txt = findViewById(R.id.rl_it2_txt);
        rl_it3_txt = findViewById(R.id.rl_it3_txt);
        rl_it4_txt = findViewById(R.id.rl_it4_txt);
        rl_it5_txt = findViewById(R.id.rl_it5_txt);
        rl_it6_txt = findViewById(R.id.rl_it6_txt);
        rl_it7_txt = findViewById(R.id.rl_it7_txt);
        rl_it8_txt = findViewById(R.id.rl_it8_txt);
        rl_it9_txt = findViewById(R.id.rl_it9_txt);
        rl_it9 = findViewById(R.id.rl_it9);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dto stays null when the intent had no extras or no "dto", and then clicks do
                // nothing.
                if (dto != null) {
                    Bundle bundle = new Bundle();
                    // Concatenating with "" turns the id into the string extra that
                    // AdviseHandleActivity reads as "id".
                    bundle.putString("id", "" + dto.getId()); // 用于上报处理数据用
                    readyGo(AdviseHandleActivity.class, bundle);
                }
            }
        });

    }
    /**
     * Copied from the record in updateShow and used to choose the button and row state.
     */
    String status;
    AdviseDTO dto;
    @Override
    protected void getData() {
        getIntentData();
    }

    private void getIntentData() {
        // With no intent or no extras, the labels keep their layout text and dto stays null.
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // getSerializable returns null when "dto" is absent, and updateShow then returns at once.
        AdviseDTO dto = (AdviseDTO) bundle.getSerializable("dto");
        this.dto = dto;
        updateShow(dto);
    }

    private void updateShow(AdviseDTO dto) {
        if (dto == null) {
            return;
        }
        status = dto.getStatus();
        // Prepending "" shows the literal text "null" for a null value, while the handler fields
        // go through StringUtil.parseStr instead.
        txt_qq.setText("" + dto.getUserName());

        txt_create_time.setText("" + dto.getCreateTime());
        txt_state.setText(transStatus(status));

        rl_it2_txt.setText("" + dto.getId());
        rl_it3_txt.setText("" + dto.getName());
        rl_it4_txt.setText("" + dto.getPhone());
        rl_it5_txt.setText("" + dto.getAddress());
        rl_it6_txt.setText(StringUtil.parseStr(dto.getHandleNickname()));
        rl_it7_txt.setText(StringUtil.parseStr(dto.getHandleTime()));
        rl_it8_txt.setText("" + dto.getContent());


        // Any status other than "0" or "1" leaves the button and the description row as the layout
        // defines them.
        if (status.equals("0")) {
            btn_submit.setText("马上处理");
            rl_it9.setVisibility(View.GONE);

        } else if (status.equals("1")) {
            btn_submit.setVisibility(View.GONE);
            rl_it9.setVisibility(View.VISIBLE);

            rl_it9_txt.setText(StringUtil.parseStr(dto.getHandleDesc()));
        }



    }

    /**
     * Trims before comparing, so " 1 " maps to 已处理. Every value other than "0" and "1", including
     * an empty string, is shown as 已派发.
     */
    private String transStatus(String status) {
        String str = status.trim();
        if (str.equals("0")) {
            return "未处理";
        } else if (str.equals("1")) {
            return "已处理";
        } else {
            return "已派发";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because onStart runs again after each stop, and EventBus rejects
        // registering a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here, and not in onStop, keeps the screen receiving submit results while
        // AdviseHandleActivity is in front.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    // Called in Android UI's main thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubmitSuccessEvent event) {
        // Only code 1 changes the screen. The label and button are updated, but the status field
        // and the description row stay as they were.
        if (event.getCode() == 1) {
            txt_state.setText(transStatus("1"));
            btn_submit.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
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
