/*
 * Shows a live snapshot of one device, whose serial number comes from the intent extras, and lets
 * the user refresh it, ask the device for a fresh reading, or switch its power. The request goes
 * through ClearMonitorPresent, which reports back through getRecordsSucess. That method stores the
 * ClearHotDTO in dto and fills the text views on the UI thread. The read and power buttons take
 * their serial numbers from that stored dto, so they do nothing until a first fetch has succeeded.
 * The power button sends the opposite of the state in isOpen, which updateShow keeps in step with
 * the last snapshot.
 */
package com.service.cmsh.moudles.device.clear.monitor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.service.cmsh.moudles.device.clear.bean.ClearHotDTO;

public class ClearMonitorActivity extends BaseActivity<ClearMonitorPresent> implements IClearMonitorView{
    private static final String TAG = ClearMonitorActivity.class.getSimpleName();
    private void log(String msg){
        Log.d(TAG, msg);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.device_clear_monitor_activity;
    }

    @Override
    protected ClearMonitorPresent getPresenter() {
        return new ClearMonitorPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null,
                "实时监控", false, "", null, false, null);
    }
    /**
     * Each text view shows one field of the latest snapshot; updateShow writes all fourteen, and
     * the ids skip 13.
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

    Button btn_refresh;
    Button btn_read;
    Button btn_open;

    @Override
    protected void initView() {
        rl_it2_txt = findViewById(R.id.rl_it2_txt);
        rl_it3_txt = findViewById(R.id.rl_it3_txt);
        rl_it4_txt = findViewById(R.id.rl_it4_txt);
        rl_it5_txt = findViewById(R.id.rl_it5_txt);
        rl_it6_txt = findViewById(R.id.rl_it6_txt);
        rl_it7_txt = findViewById(R.id.rl_it7_txt);
        rl_it8_txt = findViewById(R.id.rl_it8_txt);
        rl_it9_txt = findViewById(R.id.rl_it9_txt);
        rl_it10_txt = findViewById(R.id.rl_it10_txt);
        rl_it11_txt = findViewById(R.id.rl_it11_txt);
        rl_it12_txt = findViewById(R.id.rl_it12_txt);
        rl_it14_txt = findViewById(R.id.rl_it14_txt);
        rl_it15_txt = findViewById(R.id.rl_it15_txt);
        rl_it16_txt = findViewById(R.id.rl_it16_txt);

        btn_refresh = findViewById(R.id.btn_refresh);
        // Re-runs the same guarded fetch as the first load, so it does nothing if no serial number
        // arrived in the extras.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });

        btn_read = findViewById(R.id.btn_read);
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dto stays null until the first successful fetch, so a tap before then sends
                // nothing.
                if (dto != null) {
                    mPresenter.farRead(dto.getSerieNo(), dto.getGatewaySerieNo());
                }
            }
        });

        btn_open = findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The power command is sent only from the dialog's continue button, and the dialog
                // cannot be closed by tapping outside it.
                ConfirmDialog.newInstance().setMargin(30).setOutCancel(false)
                        .setTitle("警告").setMsg("危险操作，频繁使用将会损坏净水器，并且扰乱系统供水服务。非紧急情况，请谨慎操作！")
                        .setOkButtonName("继续")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dto != null) {
                                    // The request asks for the opposite of the last reported
                                    // state: if the snapshot said open ("1"), isOpen is true,
                                    // false is passed, and the presenter picks the close URL.
                                    mPresenter.farOpen(dto.getSerieNo(), dto.getGatewaySerieNo(), !isOpen);
                                }
                            }
                        })
                        .setCanceButtonVisible(true)
                        .setCanceButtonName("取消")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            // The cancel handler adds no action of its own, so no command is sent.
                            @Override
                            public void onClick(View v) {

                            }
                        }).show(getSupportFragmentManager());
            }
        });
    }


    /**
     * Shows the terms dialog with the styled message from geneSp_YinsiMsg; agreeing runs an empty
     * handler, while declining finishes this activity.
     */
    private void showclolorWindow(){
        SpannableString sp = geneSp_YinsiMsg();
        ColorConfirmDialog.newInstance(true).setMargin(30).setOutCancel(false)
                .setTitle("服务条款和隐私协议")
                .setTitleColor(getResources().getColor(R.color.font_black))
                .setColorMsgSp(sp)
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
                        ClearMonitorActivity.this.finish();
                    }
                }).show(this.getSupportFragmentManager());
    }
    /**
     * Builds the terms message: the whole text is black, and the two bracketed titles become
     * clickable spans without underline whose clicks only write a log line.
     */
    private SpannableString geneSp_YinsiMsg(){
        String msg = "请你务必审慎阅读、充分理解“服务条款”和“隐私协议”各条款，包括但不限于：为了向你提供及时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可阅读《服务条款》和《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
        SpannableString sp = new SpannableString(msg);
        int textColor_black = Color.BLACK;
        ForegroundColorSpan span =new ForegroundColorSpan(textColor_black);
        // The black colour covers the full length, and the inclusive flags let it also cover text
        // inserted at either end.
        sp.setSpan(span, 0, sp.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                Log.e(TAG,"你点击了我1");
            }
        };
        // indexOf returns the first match. The earlier mention of the same title uses different
        // quote marks, so only the bracketed form is matched, and the span covers its 6
        // characters.
        int startIndex1 = msg.indexOf("《服务条款》");
        sp.setSpan(span1, startIndex1, startIndex1+"《服务条款》".length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e(TAG,"你点击了我2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); //去掉下划线
            }
        };
        // The same lookup applies to the second bracketed title; its earlier quoted mention is
        // also skipped.
        int startIndex2 = msg.indexOf("《隐私协议》");
        sp.setSpan(span2, startIndex2, startIndex2+"《隐私协议》".length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    protected void getData() {
        getIntentData();
    }

    /**
     * Stays null if there is no intent or no extras, and becomes "" if the key is missing; in both
     * cases getNetData sends no request.
     */
    String serieNo;

    private void getIntentData() {
        if (getIntent() == null)
            return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        serieNo = bundle.getString("serieNo", "");

        // This is the first fetch; it runs only after the serial number has been read.
        getNetData();
    }

    private void getNetData() {
        if (!StringUtil.isEmpty(serieNo)) {
            mPresenter.getClearHotData(serieNo);
        }
    }

    /**
     * The latest snapshot, read by the button handlers; isOpen and isOnline are derived from it in
     * updateShow.
     */
    ClearHotDTO dto;
    boolean isOpen;
    boolean isOnline;

    @Override
    public void getRecordsSucess(ClearHotDTO dto) {
        // The field is set before the UI work is posted, so the button handlers already see the
        // new snapshot. runOnUiThread runs at once if it is called on the main thread and
        // otherwise queues the update there.
        this.dto = dto;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateShow(dto);
            }
        });
    }

    private void updateShow(ClearHotDTO dto){
        // A null snapshot leaves every view and flag unchanged.
        if (dto == null)
            return;
        rl_it2_txt.setText(StringUtil.parseStr2(dto.getSerieNo()));
        rl_it3_txt.setText(StringUtil.parseStr2(dto.getActiveTime()));
        rl_it4_txt.setText(StringUtil.parseStr2(dto.getOnlineStatusDesc()));
        rl_it5_txt.setText(StringUtil.parseStr2(dto.getOpenDesc()));
        rl_it6_txt.setText(StringUtil.parseStr2(dto.getLastUploadTime()));
        rl_it7_txt.setText(StringUtil.parseStr2(dto.getLastHeartbeatTime()));
        rl_it8_txt.setText(StringUtil.parseStr2(dto.getDatasourceDesc()));
        rl_it9_txt.setText(DoubleUtil.parseDouble2(dto.getInTDS(), 1));
        rl_it10_txt.setText(DoubleUtil.parseDouble2(dto.getOutTDS(), 1));
        rl_it11_txt.setText(StringUtil.parseStr2(dto.getRo1()));
        rl_it12_txt.setText(StringUtil.parseStr2(dto.getRo2()));
        rl_it14_txt.setText(StringUtil.parseStr2(dto.getFlow1()));
        rl_it15_txt.setText(StringUtil.parseStr2(dto.getFlow2()));
        rl_it16_txt.setText(StringUtil.parseStr2(dto.getFlow3()));
        // "1" means open and "2" means closed. Any other or absent value leaves isOpen and the
        // button label from the previous update.
        if ("1".equals(dto.getOpen())) {
            isOpen = true;
            btn_open.setText("远程关机");
        } else if ("2".equals(dto.getOpen())) {
            isOpen = false;
            btn_open.setText("远程开机");
        }
        // Any value other than "1", null included, sets isOnline to false.
        isOnline = "1".equals(dto.getOnlineStatus());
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

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }
}
