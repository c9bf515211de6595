/*
 * Shows the live status of one water meter, picked by the "serieNo" intent extra, and offers
 * refresh, remote read and remote valve actions. On load, getData reads the extra and asks the
 * presenter for the meter's data. The presenter answers through getRecordsSucess, which stores the
 * DTO and fills the rows and valve button on the UI thread. The stored dto and isOpen are the
 * shared state: the read and valve listeners read them, and both actions do nothing until a first
 * load has succeeded.
 */
package com.service.cmsh.moudles.device.watermeter.monitor;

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
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterHotDTO;

/**
 * Acts as the view for WatermeterMonitorPresent: the presenter calls back through
 * IWatermeterMonitorView and the loading and toast hooks below.
 */
public class WatermeterMonitorActivity extends BaseActivity<WatermeterMonitorPresent> implements IWatermeterMonitorView {

    private static final String TAG = WatermeterMonitorActivity.class.getSimpleName();


    /**
     * Value cells for rows 2 to 11; only updateShow writes them, once a DTO arrives.
     */
    TextView rl_it2_txt,rl_it3_txt,rl_it4_txt,rl_it5_txt,rl_it6_txt
            ,rl_it7_txt,rl_it8_txt,rl_it9_txt,rl_it10_txt,rl_it11_txt;
    Button btn_refresh,btn_read,btn_open;

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_monitor_activity;
    }

    @Override
    protected WatermeterMonitorPresent getPresenter() {
        return new WatermeterMonitorPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // Blue title bar with the page title; the other arguments are passed as empty, null or
        // false.
        setMyTitleBar3("blue",true,"",null,"实时监控",false,"",null,false,null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private void log(String msg){
        Log.d(TAG,msg);
    }

    @Override
    protected void initView() {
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

        btn_refresh = (Button)findViewById(R.id.btn_refresh);
        btn_read = (Button)findViewById(R.id.btn_read);
        btn_open = (Button)findViewById(R.id.btn_open);

        // Refresh re-requests the same serial read from the intent; it does nothing if no serial
        // was given.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dto stays null until the first successful load, so before then a tap is ignored
                // rather than sending null identifiers.
                if(dto==null){
                    return;
                }
                mPresenter.farRead(dto.getSerieNo(),dto.getImei());
            }
        });
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The valve request is sent only from the dialog's continue button; cancel just
                // closes the dialog.
                ConfirmDialog.newInstance()
                        .setMargin(30)
                        .setOutCancel(false)
                        .setTitle("警告")
                        .setMsg("危险操作，频繁使用将会损坏水表，并且扰乱系统计费逻辑。非紧急情况，请谨慎操作！")
                        .setOkButtonName("继续")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(dto==null){
                                    return;
                                }
                                // Sends the opposite of the last known state. Status 1 sets isOpen
                                // true, so this sends false and the presenter posts open="2".
                                // Status 2 sends true, which posts "1".
                                mPresenter.farOpen(dto.getSerieNo(),dto.getImei(),!isOpen);
                            }
                        })
                        .setCanceButtonVisible(true)
                        .setCanceButtonName("取消")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show(getSupportFragmentManager());
            }
        });
    }

    /**
     * Builds the terms and privacy dialog with the styled message below; "同意" has an empty
     * handler, and "暂不使用" closes this screen.
     */
    private void showclolorWindow(){
        SpannableString string = geneSp_YinsiMsg();
        ColorConfirmDialog.newInstance(true)
                .setMargin(30)
                .setOutCancel(false)
                .setTitle("服务条款和隐私协议")
                .setTitleColor(getResources().getColor(R.color.font_black))
                .setColorMsgSp(string)
                .setOkButtonName("同意")
                .setOkButtonColor(Color.BLUE)
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setCanceButtonVisible(true)
                .setCanceButtonName("暂不使用")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WatermeterMonitorActivity.this.finish();
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * The two titles are clickable: each span's bounds come from the lengths of the concatenated
     * pieces, so changing any piece's text shifts the ranges automatically.
     */
    private SpannableString geneSp_YinsiMsg(){
        String str = "请你务必审慎阅读、充分理解“服务条款”和“隐私协议”各条款，包括但不限于：为了向你提供及时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可阅读";
        String str1 = "《服务条款》";
        String str2 = "和";
        String str3 = "《隐私协议》";
        String str4 = "了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
        SpannableString spannableString = new SpannableString(str+str1+str2+str3+str4);

        // Paints the whole message black first; the clickable spans are laid over parts of it.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //可点击的代码
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去下划线
            }

            @Override
            public void onClick(View widget) {
                Log.e(TAG,"你点击了我1");
            }
        },str.length(), (str + str1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去下划线
            }

            @Override
            public void onClick(View widget) {
                Log.e(TAG,"你点击了我2");
            }
        },(str + str1+str2).length(), (str + str1+str2+ str3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    protected void getData() {
        // The only data-loading step at screen start; it leads into getNetData once a bundle is
        // present.
        getIntentData();
    }

    String serieNo;

    private void getIntentData(){
        // With no intent or no extras, serieNo stays null and the screen stays empty, because
        // getNetData skips null or empty serials.
        if(getIntent()==null){
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle==null){
            return;
        }
        // Defaults to "" when the key is absent, which getNetData then treats as empty and skips.
        serieNo = bundle.getString("serieNo","");
        getNetData();
    }

    //请求远程数据
    WatermeterHotDTO dto;
    /**
     * Valve state set by updateShow and sent inverted by the valve action.
     */
    boolean isOpen;
    private void getNetData(){
        if(!StringUtil.isEmpty(serieNo)) {
            mPresenter.getWatermeterHotData(serieNo);
        }
    }

    /**
     * Stores the DTO at once, so listeners see it even before the posted UI update runs.
     */
    @Override
    public void getRecordsSucess(WatermeterHotDTO dto) {
        this.dto = dto;
        // The presenter calls this from its network callback, so the widget updates are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateShow(dto);
            }
        });
    }

    private void updateShow(WatermeterHotDTO dto){
        if(dto==null){
            return;
        }
        // String concatenation turns the numeric id into text; the same applies to signal strength
        // and upload cycle below.
        rl_it2_txt.setText(""+dto.getId());
        rl_it3_txt.setText(StringUtil.parseStr2(dto.getSerieNo()));
        rl_it4_txt.setText(StringUtil.parseStr2(dto.getDeviceName()));
        rl_it5_txt.setText(StringUtil.parseStr2(dto.getActiveTime()));
        rl_it6_txt.setText(StringUtil.parseStr2(dto.getChaobiaoTime()));

        rl_it7_txt.setText(DoubleUtil.parseDouble2(dto.getShowValue(),1));
        rl_it8_txt.setText(StringUtil.parseStr2(dto.getStrobeStatueDesc()));
        rl_it9_txt.setText(StringUtil.parseStr2(dto.getNbBatteryStateDesc()));

        rl_it10_txt.setText(""+dto.getNbRssi());
        rl_it11_txt.setText(""+dto.getUploadCycle());

        // Status 0 disables the valve button and keeps its current label. Status 1 offers remote
        // close and status 2 offers remote open. Any other value leaves the button and isOpen as
        // they were.
        if(dto.getStrobeStatue()==0){
            btn_open.setEnabled(false);
            btn_open.setClickable(false);
            isOpen = true;
        }else if(dto.getStrobeStatue()==1){
            btn_open.setEnabled(true);
            btn_open.setClickable(true);
            isOpen = true;
            btn_open.setText("远程关阀");
        }else if(dto.getStrobeStatue()==2){
            btn_open.setEnabled(true);
            btn_open.setClickable(true);
            isOpen = false;
            btn_open.setText("远程开阀");
        }
    }

    @Override
    public void showLoading(String msg) {
        // Both branches forward msg the same way, including a null msg.
        if(msg==null) {
            showLoadingView(msg);
        }else{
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
