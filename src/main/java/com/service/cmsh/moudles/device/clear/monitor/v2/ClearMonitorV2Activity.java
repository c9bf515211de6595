/*
 * Shows live readings for one purifier, chosen by the serial number in the launching intent's
 * extras, and lets the user trigger a remote read or a remote power change. getData reads that
 * serial number and asks the presenter for the latest readings. The presenter answers through
 * getRecordsSucess, which stores the DTO in dto and redraws the text views on the UI thread. The
 * read and power buttons do nothing until a DTO has arrived, then pass its serial and gateway
 * numbers to the presenter. The power button sends the opposite of the state recorded by the last
 * redraw.
 */
package com.service.cmsh.moudles.device.clear.monitor.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.custview.commondialog.ColorConfirmDialog;
import com.service.cmsh.common.custview.commondialog.ConfirmDialog;
import com.service.cmsh.common.utils.DoubleUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearHotV3DTO;

/**
 * The view half of the presenter contract; the BaseActivity type argument ties it to
 * ClearMonitorV2Present, which it reaches through mPresenter.
 */
public class ClearMonitorV2Activity extends BaseActivity<ClearMonitorV2Present>implements IClearMonitorV2View {
    private static final String TAG=ClearMonitorV2Activity.class.getSimpleName();

    /**
     * Serial number taken from the intent extras. While it is null or empty, getNetData never
     * sends a request, so refresh does nothing.
     */
    String serieNo;

    Button btn_refresh;
    Button btn_read;
    Button btn_open;

    /**
     * Each rl_itN_txt shows one field of the DTO. Numbering skips 13, so rl_it14_txt holds the
     * second pressure reading that follows rl_it12_txt.
     */
    TextView rl_it2_txt;
    TextView rl_it3_txt;
    TextView rl_it4_txt;
    TextView rl_it5_txt;
    TextView rl_it6_txt;
    TextView rl_it7_txt;
    TextView rl_it8_txt;
    TextView rl_it9_txt;
    TextView rl_it10_txt;
    TextView rl_it11_txt;
    TextView rl_it12_txt;

    TextView rl_it14_txt;
    TextView rl_it15_txt;
    TextView rl_it16_txt;
    TextView rl_it17_txt;
    TextView rl_it18_txt;
    TextView rl_it19_txt;
    TextView rl_it20_txt;
    TextView rl_it21_txt;
    TextView rl_it22_txt;
    TextView rl_it23_txt;


    @Override
    protected ClearMonitorV2Present getPresenter() {
        // The activity is passed as the presenter's Context, which the presenter uses to load
        // string resources for its toasts.
        return new ClearMonitorV2Present(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue",true,"",null,
                "实时监控",false,"",null,false,null);
    }
    private void log(String msg){
        Log.d(TAG,msg);
    }
    @Override
    protected void initView(){
        rl_it2_txt=(TextView)findViewById(R.id.rl_it2_txt);
        rl_it3_txt=(TextView)findViewById(R.id.rl_it3_txt);
        rl_it4_txt=(TextView)findViewById(R.id.rl_it4_txt);
        rl_it5_txt=(TextView)findViewById(R.id.rl_it5_txt);
        rl_it6_txt=(TextView)findViewById(R.id.rl_it6_txt);
        rl_it7_txt=(TextView)findViewById(R.id.rl_it7_txt);
        rl_it8_txt=(TextView)findViewById(R.id.rl_it8_txt);
        rl_it9_txt=(TextView)findViewById(R.id.rl_it9_txt);
        rl_it10_txt=(TextView)findViewById(R.id.rl_it10_txt);
        rl_it11_txt=(TextView)findViewById(R.id.rl_it11_txt);
        rl_it12_txt=(TextView)findViewById(R.id.rl_it12_txt);

        rl_it14_txt=(TextView)findViewById(R.id.rl_it14_txt);
        rl_it15_txt=(TextView)findViewById(R.id.rl_it15_txt);
        rl_it16_txt=(TextView)findViewById(R.id.rl_it16_txt);
        rl_it17_txt=(TextView)findViewById(R.id.rl_it17_txt);
        rl_it18_txt=(TextView)findViewById(R.id.rl_it18_txt);
        rl_it19_txt=(TextView)findViewById(R.id.rl_it19_txt);
        rl_it20_txt=(TextView)findViewById(R.id.rl_it20_txt);
        rl_it21_txt=(TextView)findViewById(R.id.rl_it21_txt);
        rl_it22_txt=(TextView)findViewById(R.id.rl_it22_txt);
        rl_it23_txt=(TextView)findViewById(R.id.rl_it23_txt);


        btn_refresh=(Button)findViewById(R.id.btn_refresh);
        btn_read=(Button)findViewById(R.id.btn_read);
        btn_open=(Button)findViewById(R.id.btn_open);


        // Refresh reruns the same guarded fetch as the first load, so it needs serieNo to have
        // been read from the intent first.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });

        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dto stays null until the first successful fetch, so clicks before that are
                // ignored rather than sending a request without a serial number.
                if(dto!=null){
                    // After the server answers code 1, the presenter remembers this serial number
                    // and fetches the readings again, so the screen updates after a remote read.
                    mPresenter.farRead(dto.getSerieNo(),dto.getGatewaySerieno());
                }
            }
        });

        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Warning text for the dialog: frequent use can damage the purifier and disrupt
                // water supply, so use it only in an emergency.
                String warm="危险操作，频繁使用将会损坏净水器，并且扰乱系统供水服务。非紧急情况，请谨慎操作！";

                ConfirmDialog.newInstance().setMargin(30).setOutCancel(false).setTitle("警告").setMsg(warm)
                        .setOkButtonName("继续").setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dto!=null){
                            // Inverts the last drawn power state: if isOpen is true, this passes
                            // false and the presenter posts to farCloseClear. No fetch follows, so
                            // isOpen and the button label change only after the next refresh.
                            mPresenter.farOpen(dto.getSerieNo(),dto.getGatewaySerieno(),!isOpen);
                        }
                    }
                }).setCanceButtonVisible(true).setCanceButtonName("取消")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show(getSupportFragmentManager());

            }
        });

    }
    /**
     * Builds a terms-and-privacy dialog from geneSp_YinsiMsg. "同意" (agree) has an empty listener,
     * and "暂不使用" (not now) finishes the activity.
     */
    private void showclolorWindow() {
        SpannableString sp=geneSp_YinsiMsg();

        ColorConfirmDialog.newInstance(true).setMargin(30).setOutCancel(false)
                .setTitle("服务条款和隐私协议").setTitleColor(getResources().getColor(R.color.font_black)).setColorMsgSp(sp)
                .setOkButtonName("同意").setOkButtonColor(Color.BLUE).setOkButtonLisenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setCanceButtonVisible(true).setCanceButtonName("暂不使用")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show(getSupportFragmentManager());
    }
    /**
     * The whole message is black, and two ranges become clickable. The ranges are half-open
     * character offsets [83,89) and [90,96) into this exact text, so editing the text moves what
     * they cover. Offsets past the string's end make setSpan throw. Clicking either range only
     * logs.
     */
    private SpannableString geneSp_YinsiMsg(){
        SpannableString colorMsgSp=new SpannableString(
                "请你务必审慎阅读、充分理解“服务条款”和“隐私协议”各条款，包括但不限于：为了向你提供及时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可阅读《服务条款》和《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        // INCLUSIVE_INCLUSIVE over 0 to length makes the black colour cover the full text,
        // including the clickable ranges, whose own draw state keeps the colour and drops only the
        // underline.
        colorMsgSp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, colorMsgSp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        colorMsgSp.setSpan(new ClickableSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);             //设置无蓝色下划线
            }

            @Override
            public void onClick(View widget) {
                Log.e(TAG,"你点击了我1");
            }
        },83,89,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorMsgSp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);             //设置无蓝色下划线
            }

            @Override
            public void onClick(View v) {
                Log.e(TAG,"你点击了我2");
            }
        }, 90, 96, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return colorMsgSp;
    }
    @Override
    protected void getData(){
        getIntentData();
    }
    private void getIntentData() {
        // With no intent or no extras, serieNo stays unset and nothing is fetched.
        if(getIntent()==null){
            return;
        }
        Bundle bundle=getIntent().getExtras();
        if(bundle==null){
            return;
        }
        // A missing "serieNo" extra becomes "", which the emptiness check in getNetData then
        // stops.
        serieNo=bundle.getString("serieNo","");
        getNetData();
    }
    private void getNetData(){
        //请求参数是否为空
        if(StringUtil.isEmpty(serieNo)){ return;}
        mPresenter.getClearHotData(serieNo);
    }


    /**
     * Latest DTO from the presenter. It is written before the redraw is posted, and the button
     * listeners read it.
     */
    ClearHotV3DTO dto;
    @Override
    public void getRecordsSucess(ClearHotV3DTO dto){
        this.dto=dto;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateShow(dto);
            }
        });
    }
    /**
     * Both flags mirror the last drawn DTO. isOpen decides which power command the button sends.
     */
    boolean isOnline;
    boolean isOpen;
    /**
     * A null DTO leaves the screen unchanged. For online and power status, only "1" and "0" change
     * the text and colour; any other value keeps what was drawn before.
     */
    private void updateShow(ClearHotV3DTO dto){
        if(dto==null) return;
        rl_it2_txt.setText(StringUtil.parseStr2(dto.getSerieNo()));
        rl_it3_txt.setText(StringUtil.parseStr2(dto.getActiveTime()));
        String onlineStatus=StringUtil.parseStr2(dto.getOnlineStatus());
        if(onlineStatus.equals("1")){
            rl_it4_txt.setText("在线");
            rl_it4_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else if(onlineStatus.equals("0")){
            rl_it4_txt.setText("离线");
            rl_it4_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        String openStatus=StringUtil.parseStr2(dto.getOpen());
        if(openStatus.equals("1")){
            rl_it5_txt.setText("开机");
            rl_it5_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else if(openStatus.equals("0")){
            rl_it5_txt.setText("关机");
            rl_it5_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        rl_it6_txt.setText(StringUtil.parseStr2(dto.getLastUploadTime()));
        rl_it7_txt.setText(StringUtil.parseStr2(dto.getLastHeartbeatTime()));

        //液位
        Double ysxsjyw=dto.getYsxsjyw();
        Double ysxsjywHighWarn=dto.getYsxsjywHighWarn();
        Double ysxsjywLowWarn=dto.getYsxsjywLowWarn();
        Integer ysxywdWarn=dto.getYsxywdWarn();
        // Comparisons are strict. With a level of 120, a high limit of 110 and a low limit of 20,
        // the text is "120.0 cm(高液位)" (high level) in red. A level equal to a limit counts as
        // normal and is drawn in black. Below the low limit, the text reads "低液位告警" (low-level
        // alarm) when ysxywdWarn is 1, otherwise "低液位" (low level).
        if(ysxsjyw>ysxsjywHighWarn){
            rl_it8_txt.setText(ysxsjyw+" cm(高液位)");
            rl_it8_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else if(ysxsjyw<ysxsjywLowWarn){
            if(ysxywdWarn==1){
                rl_it8_txt.setText(ysxsjyw+" cm(低液位告警)");
            }else{
                rl_it8_txt.setText(ysxsjyw+" cm(低液位)");
            }
            rl_it8_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            rl_it8_txt.setText(ysxsjyw+" cm");
            rl_it8_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        //液位
        Double cpsxsjyw=dto.getCpsxsjyw();
        Double cpsxsjywHighWarn=dto.getCpsxsjywHighWarn();
        Double cpsxsjywLowWarn=dto.getCpsxsjywLowWarn();
        Integer cpsxywdWarn=dto.getCpsxywdWarn();
        // Same three-way rule for the cpsxsjyw level, using its own limits and warning flag.
        if(cpsxsjyw>cpsxsjywHighWarn){
            rl_it9_txt.setText(cpsxsjyw+" cm(高液位)");
            rl_it9_txt.setTextColor(mContext.getResources().getColor(R.color.red));

        }else if(cpsxsjyw<cpsxsjywLowWarn){
            if(cpsxywdWarn==1){
                rl_it9_txt.setText(cpsxsjyw+" cm(低液位告警)");
            }else{
                rl_it9_txt.setText(cpsxsjyw+" cm(低液位)");
            }
            rl_it9_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            rl_it9_txt.setText(cpsxsjyw+" cm");
            rl_it9_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        //进水TDS
        Double inTds=DoubleUtil.parseDouble(dto.getInTDS(),1);
        Double inTdsWarn=DoubleUtil.parseDouble(dto.getInTDSWarn(),1);
        if(inTds>inTdsWarn){
            rl_it10_txt.setText(inTds+" mg/L(TDS超限)");
            rl_it10_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            rl_it10_txt.setText(inTds+" mg/L");
            rl_it10_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        //出水TDS
        Double outTds=DoubleUtil.parseDouble(dto.getOutTDS(),1);
        Double outTdsWarn=DoubleUtil.parseDouble(dto.getOutTDSWarn(),1);
        if(outTds>outTdsWarn){
            rl_it11_txt.setText(outTds+" mg/L(TDS超限)");
            rl_it11_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            rl_it11_txt.setText(outTds+" mg/L");
            rl_it11_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        //压力
        Double ysbhmnyl=dto.getYsbhmnyl();
        Double ysbhmnylWarn=dto.getYsbhmnylWarn();
        // The four pressure pairs below follow the same rule: strictly greater than the limit
        // means red with "压力超限" (pressure over limit), otherwise black. They fill rl_it12,
        // rl_it14, rl_it15 and rl_it16.
        if(ysbhmnyl>ysbhmnylWarn){
            rl_it12_txt.setText(ysbhmnyl+" bar(压力超限)");
            rl_it12_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            rl_it12_txt.setText(ysbhmnyl+" bar");
            rl_it12_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        //压力
        Double gybhmnyl=dto.getGybhmnyl();
        Double gybhmnylWarn=dto.getGybhmnylWarn();
        if(gybhmnyl>gybhmnylWarn){
            rl_it14_txt.setText(gybhmnyl+" bar(压力超限)");
            rl_it14_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            rl_it14_txt.setText(gybhmnyl+" bar");
            rl_it14_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        //压力
        Double mnsmnyl=dto.getMnsmnyl();
        Double mnsmnylWarn=dto.getMnsmnylWarn();
        if(mnsmnyl>mnsmnylWarn){
            rl_it15_txt.setText(mnsmnyl+" bar(压力超限)");
            rl_it15_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            rl_it15_txt.setText(mnsmnyl+" bar");
            rl_it15_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        //压力
        Double gsbmnyl=dto.getGsbmnyl();
        Double gsbmnylWarn=dto.getGsbmnylWarn();
        if(gsbmnyl>gsbmnylWarn){
            rl_it16_txt.setText(gsbmnyl+" bar(压力超限)");
            rl_it16_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            rl_it16_txt.setText(gsbmnyl+" bar");
            rl_it16_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }

        //更换倒计时（小时）
        String lxghdjs=dto.getLxghdjs();
        // Replacement countdowns are shown as received with an hours suffix, with no limit check
        // or colour change.
        rl_it21_txt.setText(lxghdjs+" h");
        String hxtghdjs=dto.getHxtghdjs();
        rl_it22_txt.setText(hxtghdjs+" h");
        String sysszfstmghdjs=dto.getSysszfstmghdjs();
        rl_it23_txt.setText(sysszfstmghdjs+" h");

        // Unlike the status text above, any value other than "1", "0" included, sets isOpen false
        // and labels the button for remote power-on ("远程开机").
        if(openStatus.equals("1")){
            isOpen=true;
            btn_open.setText("远程关机");
        }else{
            isOpen=false;
            btn_open.setText("远程开机");
        }
        // Online only when the status is exactly "1".
        isOnline= onlineStatus.equals("1") ? true : false;

    }

    @Override
    protected String getStatusBarClolor(){
        return "blue";
    }
    @Override
    protected int getLayoutId() {
        return R.layout.device_clear_monitor_activity2;
    }
    @Override
    public void showLoading(String msg){
        if(msg==null){
            showLoadingView(msg);
        }else{
            showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading(){
        hideLoadingView();
    }

    @Override
    public void showToast(String msg){
        showToastView(msg);
    }
}
