/*
 * Cash top-up screen for one device. It reads the serial number and balance from the launching
 * intent, shows them, and asks ChargePresent for the meter's hot data, whose device name, IMEI and
 * strobe status come back through getRecordsSucess. The pay button checks the amount typed in
 * yuan, converts it to fen, and hands it to the presenter together with the remark and the fetched
 * device data. A payment is sent only once the hot data has set a non-zero strobe status, and on
 * success the presenter calls chargeSuccess, which closes the screen.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.NumberUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterHotDTO;

import java.math.BigDecimal;

/**
 * 现金充值页面
 */
public class ChargeActivity extends BaseActivity<ChargePresent> implements IChargeView {

    private final String TAG = ChargeActivity.class.getSimpleName();
    private void log(String message) {
        Log.d(TAG, message);
    }



    @Override
    protected ChargePresent getPresenter() {
        return new ChargePresent(this);
    }



    /*界面控件*/
    TextView dev_name ,dev_serieno, yuETxt,conentNum;
    Button btn_ljzf ;
    EditText edt_dm, edt_Content;

    /**
     * Maximum remark length, used both for the counter text and for the overflow check in the text
     * watcher.
     */
    private int num = 100;
    /**
     * Last amount parsed by pay, in fen. It is set before validation, so it may hold a value that
     * was then rejected.
     */
    private int money = 0;





    /*从前一个页面接收过来的参数*/
    String serieNo="";         //设备序列号
    /**
     * Default used when no extras arrive at all. A bundle that lacks the "yuE" key gives ""
     * instead, as getIntentData shows.
     */
    String yuE = "0";       //设备余额



    String deviceName = "";
    String imei = "";
    /**
     * Stays 0 until getRecordsSucess stores the fetched value, and pay treats 0 as data not yet
     * loaded and refuses to charge.
     */
    Integer strobeStatue = 0;



    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white",true,"",null,"现金充值",
                false,"",null,false,null);
    }


    @Override
    protected void initView() {

        dev_name = (TextView) findViewById(R.id.dev_name);
        dev_serieno = (TextView) findViewById(R.id.dev_serieno);
        btn_ljzf = (Button) findViewById(R.id.btn_ljzf);
        yuETxt = (TextView) findViewById(R.id.yuETxt);
        edt_dm = (EditText) findViewById(R.id.edt_dm);
        edt_Content = (EditText) findViewById(R.id.edt_Content);
        conentNum = (TextView) findViewById(R.id.conentNum);

        // The length filter caps the remark at 100 characters as it is typed, matching num.
        edt_Content.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});

        addListener();


    }


    @Override
    protected void getData() {

        //获取从前一个页面传来的参数
        getIntentData();
        // Shows the serial number and balance straight away. The device name is still "" here and
        // is filled in when the hot data returns.
        this.updateShow();

        //获取设备的热度数据
        this.getDeviceWatermeterHot();

    }


    /**
     * 获取设备的水表热度数据
     */
    private void getDeviceWatermeterHot(){
        mPresenter.getWatermeterHotData(serieNo);
    }



    /**
     * 更新显示的数据
     */
    private void updateShow(){

        dev_serieno.setText("设备序列号："+serieNo);
        dev_name.setText("设备名称："+deviceName);
        yuETxt.setText("设备余额："+yuE);

    }


    /**
     * 获取传递过来的数据
     */
    private void getIntentData(){

        // With no intent or no extras the fields keep their defaults, serial "" and balance "0".
        if (getIntent() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }


        // A missing key yields "", so the balance would show empty rather than "0".
        serieNo = bundle.getString("serieNo","");
        yuE = bundle.getString("yuE","");


        log("serieNo==" + serieNo);
        log("yuE==" + yuE);
    }


    /**
     * 添加点击事件（initView()方法里面初始化）
     */
    private void addListener() {

        //点击立即支付按钮
        btn_ljzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick from the base class decides whether this click came too soon after
                // the last one, and such clicks only get a toast.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                pay();

            }
        });




        edt_Content.addTextChangedListener(new TextWatcher() {

            private CharSequence wordNum;//记录输入的字数

            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                wordNum = s;//实时记录输入的字数
            }

            @Override
            public void afterTextChanged(Editable s) {
                // number is the room left, so num - number is just the current length: 37
                // characters give "37/100".
                int number = num - s.length();
                conentNum.setText(""+(num - number)+"/100");

                selectionStart = edt_Content.getSelectionStart();
                selectionEnd = edt_Content.getSelectionEnd();

                // Past num characters, the text from just before the cursor to the selection end
                // is deleted, the trimmed text is set back, and the cursor returns to the old
                // selection end.
                if (wordNum.length() > num) {
                    //删除多余输入的字（不会显示出来）
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_Content.setText(s);
                    edt_Content.setSelection(tempSelection);//恢复光标位置

                }
            }
        });
    }



    /**
     * 充值支付
     */
    private void pay(){


        String dmStr = getEditTextContent(edt_dm);
        // BigDecimal throws NumberFormatException on non-numeric text, so this check has to run
        // before it.
        if(!NumberUtil.isNumeric(dmStr)){
            showToast("充值金额输入错误");
            ViewShake(edt_dm);
            return;
        }
        // Yuan to fen: "12.34" gives 1234. intValue drops any fraction of a fen, so "12.345" gives
        // 1234. An amount past the int range is held at its top, so it fails the range test below
        // instead of wrapping into it.
        BigDecimal dm = (new BigDecimal(dmStr).multiply(new BigDecimal("100"))); //元转分
        money = dm.min(BigDecimal.valueOf(Integer.MAX_VALUE)).intValue();  //单位：分


        // Zero or negative amounts get the "enter an amount" toast rather than the range message.
        // "0.001" truncates to 0 fen and lands here too.
        if(money<=0){
            showToast("请输入充值金额");
            ViewShake(edt_dm);
            return;
        }

        // 2000 to 100000 fen is 20 to 1000 yuan: "19.99" gives 1999 and is refused, "1000" gives
        // 100000 and passes, "1000.01" gives 100001 and is refused.
        if(money<2000 || money>100000){
            showToast("充值金额仅支持20~1000元");
            ViewShake(edt_dm);
            return;
        }
        //content: 备注，最多能输入100个字符
        String remark = getEditTextContent(edt_Content);

        // Checked after the amount, so input errors are reported first. A value of 0 means
        // getRecordsSucess has not run, either because the fetch is still pending, failed, or
        // returned no data.
        if(0==strobeStatue){
            //表示还没有获取热度数据
            showToast("获取水表数据失败，暂不可充值");
            return;
        }

        // serieNo comes from the intent, while deviceName, imei and strobeStatue come from the hot
        // data.
        mPresenter.pay(money, serieNo, deviceName, imei, strobeStatue, remark);
    }



    private void ViewShake(View view) {
        Animation shake = AnimationUtils.loadAnimation(ChargeActivity.this, R.anim.edittext_shake);
        view.startAnimation(shake);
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
    public void showToast(String tips) {
        showToastView(tips);
    }


    @Override
    public void getRecordsSucess(WatermeterHotDTO dto) {

        // The fields are set before the UI update is posted so that updateShow reads the new name.
        // imei and strobeStatue only feed the later pay call.
        this.deviceName = StringUtil.parseStr(dto.getDeviceName());
        this.imei = StringUtil.parseStr(dto.getImei());
        this.strobeStatue = dto.getStrobeStatue();


        // runOnUiThread runs at once when already on the main thread and otherwise posts to it, so
        // the views are only touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChargeActivity.this.updateShow();
            }
        });


    }

    /**
     * 充值成功
     */
    @Override
    public void chargeSuccess() {
        // Closes 1.5 s later so the "充值成功" toast from the presenter can be seen; the screen
        // keeps answering meanwhile.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);

    }



    /**
     * 获取edittext的内容
     */
    private String getEditTextContent(EditText textView) {
        String content = textView.getText().toString();
        return StringUtil.parseStr(content);
    }



    /**
     * 获取textview的内容
     */
    private String getTextContent(TextView textView) {
        String content = textView.getText().toString();
        return StringUtil.parseStr(content);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.charge_activity;
    }


    /**
     * 状态栏防止状态位颜色，需要和标题背景色一致！！
     */
    @Override
    protected String getStatusBarClolor() {
        return "white";
    }
}
