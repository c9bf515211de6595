/*
 * Shows one repair work order, passed in the intent extra "dto", and lets the user move it
 * forward. getData reads the InstallDTO, and updateShow fills the text rows and stores its status,
 * which sets up the submit button: "1" starts handling, "2" marks the repair done, and "0"
 * dispatches using a district spinner and an engineer spinner. Any other status hides the button.
 * For "0" the presenter loads districts, and picking a district asks it for that district's
 * engineers. Both results come back through getDistrictSucess and getEngineerSucess, which bind
 * them on the UI thread. The title bar action and the first row both open UserInfoActivity for the
 * order's user.
 */
package com.service.cmsh.moudles.user.repair.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.afterservice.info.UserInfoActivity;
import com.service.cmsh.moudles.user.bean.Enginner;
import com.service.cmsh.moudles.user.bean.YunweiDistrict;
import com.service.cmsh.moudles.user.install.bean.InstallDTO;

import java.util.ArrayList;
import java.util.List;

public class RepairDetailActivity extends BaseActivity<RepairDetailPresent> implements RepairDetailView {
    private static final String TAG = RepairDetailActivity.class.getSimpleName();
    /**
     * Set only from the intent extras; it stays null when they are missing, which is why the click
     * handlers check it.
     */
    InstallDTO dto;


    TextView txt_qq;
    TextView txt_create_time;
    TextView txt_state;

    RelativeLayout rl_it1;
    TextView rl_it2_txt;//id
    TextView rl_it3_txt;//	工单号码
    TextView rl_it4_txt;//	地址
    TextView rl_it5_txt;//	报修人姓名
    TextView rl_it6_txt;//	联系电话
    TextView rl_it7_txt;
    TextView rl_it8_txt;
    TextView rl_it9_txt;
    TextView rl_it10_txt;
    TextView rl_it11_txt;//	完成时间
    TextView rl_it12_txt;//	工单详情
    Button btn_submit;

    /**
     * updateShow makes this visible only for status "0", when the order still has to be
     * dispatched.
     */
    RelativeLayout ll_paidan;
    Spinner quyu_sp;
    Spinner engineer_sp;

    @Override
    protected RepairDetailPresent getPresenter() {
        return new RepairDetailPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // The right-hand action labelled 用户信息 passes the order's user name and contact phone as
        // "username" and "phoneorqq". It does nothing until dto is loaded.
        setMyTitleBar3("blue", true, "", null,
                "维修工单详情", true, "用户信息", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dto != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", StringUtil.parseStr(dto.getUserName()));
                            bundle.putString("phoneorqq", StringUtil.parseStr(dto.getContactPhone()));
                            readyGo(UserInfoActivity.class, bundle);
                        }
                    }
                }, false, null);
    }

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_repair_detail_activity;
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
        rl_it10_txt = (TextView) findViewById(R.id.rl_it10_txt);
        rl_it11_txt = (TextView) findViewById(R.id.rl_it11_txt);
        rl_it12_txt = (TextView) findViewById(R.id.rl_it12_txt);

        ll_paidan = (RelativeLayout) findViewById(R.id.ll_paidan);
        quyu_sp = (Spinner) findViewById(R.id.rl_it13_sp);
        engineer_sp = (Spinner) findViewById(R.id.rl_it14_sp);
        btn_submit = (Button) findViewById(R.id.btn_submit);


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // status is read at click time, after updateShow has set it. For "0" both spinner
                // choices are required, and each missing one stops the click with a prompt. Ids
                // become strings by concatenation: order 15, district 3 and engineer 7 give
                // submit2("15","0","3","7").
                if (status.equals("0")) {
                    if (yunweiDistrictSelected == null) {
                        showToast("请选择运维区域");
                        return;
                    }

                    if (enginnerSelected == null) {
                        showToast("请选择接单工程师");
                        return;
                    }

                    mPresenter.submit2(dto.getId() + "", status, yunweiDistrictSelected.getId() + "", enginnerSelected.getId() + "");
                } else {
                    if (dto == null) {
                        return;
                    }
                    // Every status other than "0" sends the order id together with the status
                    // currently shown.
                    mPresenter.submit(dto.getId() + "", status);
                }
            }
        });

        rl_it1 = (RelativeLayout) findViewById(R.id.rl_it1);

        // Opens the same user info screen as the title bar action, with the same two extras.
        rl_it1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dto == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("username", StringUtil.parseStr(dto.getUserName()));
                bundle.putString("phoneorqq", StringUtil.parseStr(dto.getContactPhone()));

                readyGo(UserInfoActivity.class, bundle);
            }
        });
    }

    @Override
    protected void getData() {
        getIntentData();
    }

    /**
     * A missing intent or missing extras leave dto null, and the screen stays unfilled.
     */
    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        dto = (InstallDTO) bundle.getSerializable("dto");

        updateShow(dto);
    }

    /**
     * Only an undispatched order ("0") needs the district list, so any other status returns here.
     */
    private void getDistrict(String status) {
//        status = 0已经提交 1已经派发 2处理中 3已完成
        if (!status.equals("0")) {
            return;
        }

        mPresenter.getYunweiDistrict();
    }

    private void getEnginners(Integer districtId) {
        mPresenter.getEngineers(districtId);
    }

    /**
     * districtList and enginnerList are indexed by spinner position. They must stay in the same
     * order as the name lists built from them.
     */
    List<YunweiDistrict> districtList;
    Enginner enginnerSelected;
    YunweiDistrict yunweiDistrictSelected;
    List<Enginner> enginnerList;
    private ArrayAdapter<String> engineerAdapter;

    private void updateShow(InstallDTO dto) {
        if (dto == null) {
            return;
        }
        // The equals calls below and in the submit handler need a non-null status from the DTO.
        status = dto.getStatus();

        // Concatenating with "" turns a null value into the text "null"; the rows using
        // StringUtil.parseStr go through that helper instead.
        txt_qq.setText(dto.getUserName() + "");
        txt_create_time.setText(dto.getApplyTime() + "");

        txt_state.setText(transStatus(status) + "");

        rl_it2_txt.setText(dto.getId() + "");// 	id
        rl_it3_txt.setText(dto.getApplyNo() + "");//	工单号码
        rl_it4_txt.setText(dto.getAddress() + "");//	地址
        rl_it5_txt.setText(dto.getApplyName() + "");//	报修人姓名
        rl_it6_txt.setText(dto.getContactPhone() + "");//	联系电话
        rl_it7_txt.setText(StringUtil.parseStr(dto.getApplyTime()));
        rl_it8_txt.setText(StringUtil.parseStr(dto.getSendTime()));
        rl_it9_txt.setText(StringUtil.parseStr(dto.getHandleTime()));
        rl_it10_txt.setText(StringUtil.parseStr(dto.getHandleNickname()));
        rl_it11_txt.setText(StringUtil.parseStr(dto.getOverTime()));//	完成时间
        rl_it12_txt.setText(dto.getContent() + "");// 	工单详情

//        status = 0已经提交 1已经派发 2处理中 3已完成
        if (status.equals("1")) {
            btn_submit.setText("开始处理");
        } else if (status.equals("2")) {
            btn_submit.setText("维修完成");
        } else if (status.equals("0")) {
            ll_paidan.setVisibility(View.VISIBLE);
            btn_submit.setText("立即派发");
            getDistrict(status);
        } else {
            btn_submit.setVisibility(View.GONE);
        }


    }

    /**
     * Trims the code and maps 0 to 3 onto their labels. For example, "3 " becomes "3", which gives
     * 已完成. Any unknown code falls back to 已派发, the same label as "1".
     */
    private String transStatus(String s) {
        s = s.trim();
        if (s.equals("0")) {
            return "已提交";
        } else if (s.equals("1")) {
            return "已派发";
        } else if (s.equals("2")) {
            return "处理中";
        } else if (s.equals("3")) {
            return "已完成";
        } else {
            return "已派发";
        }
    }

    /**
     * Both branches forward msg to showLoadingView unchanged, whether or not it is null.
     */
    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            this.showLoadingView(msg);
        } else {
            this.showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading() {
        this.hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        this.showToastView(msg);
    }

    /**
     * The list is stored before posting, and the runnable reads districtList for names and again
     * in the listener. A Spinner usually reports its initial position after an adapter is set, so
     * the first district is normally selected and its engineers requested without a tap.
     */
    @Override
    public void getDistrictSucess(List<YunweiDistrict> data) {
        districtList = data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ListUtil.isEmpty(data)) {

                    quyuList = new ArrayList<>();
                    for (YunweiDistrict item : districtList) {
                        quyuList.add(StringUtil.parseStr(item.getRegionName()));
                    }

                    if (ListUtil.isEmpty(quyuList)) {
                        return;
                    }

                    quyuAdapter = new ArrayAdapter<String>(mContext,
                            R.layout.custom_spinner_text_item, quyuList);
                    quyuAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                    quyu_sp.setAdapter(quyuAdapter);
                    //添加事件Spinner事件监听
                    quyu_sp.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            //选项变化回调事件
                            if (!ListUtil.isEmpty(districtList)) {
                                // Position i indexes districtList directly because quyuList was
                                // built from it in the same order.
                                yunweiDistrictSelected = districtList.get(i);
                                getEnginners(yunweiDistrictSelected.getId());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {
                    // An empty result clears names left by an earlier load so the spinner shows
                    // nothing; yunweiDistrictSelected is not touched here.
                    if (!ListUtil.isEmpty(quyuList)) {
                        quyuList.clear();
                        quyuAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private List<String> quyuList;
    private ArrayAdapter<String> quyuAdapter;
    private List<String> gcsList;//工程师

    @Override
    public void getEngineerSucess(List<Enginner> data) {
        enginnerList = data;
        // Cleared before rebuilding so that a choice from the previous district's list cannot be
        // submitted with the new district.
        enginnerSelected = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ListUtil.isEmpty(data)) {
                    gcsList = new ArrayList<>();
                    for (Enginner item : enginnerList) {
                        gcsList.add(StringUtil.parseStr(item.getName()));
                    }

                    if (ListUtil.isEmpty(gcsList)) {
                        return;
                    }

                    engineerAdapter = new ArrayAdapter<String>(mContext,
                            R.layout.custom_spinner_text_item, gcsList);
                    engineerAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                    engineer_sp.setAdapter(engineerAdapter);
                    //添加事件Spinner事件监听
                    engineer_sp.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            //选项变化回调事件
                            if (!ListUtil.isEmpty(enginnerList)) {
                                // Position i lines up with enginnerList because gcsList was filled
                                // from it in the same order.
                                enginnerSelected = enginnerList.get(i);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {
                    // An empty engineer list clears the old names. enginnerSelected is already
                    // null from above, so submitting for "0" is blocked until a new choice is
                    // made.
                    if (!ListUtil.isEmpty(gcsList)) {
                        gcsList.clear();
                        engineerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Copied from dto by updateShow and null until then; it decides both the button label and
     * which presenter call the submit button makes.
     */
    String status;
}
