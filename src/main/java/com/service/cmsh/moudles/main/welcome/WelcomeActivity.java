/*
 * Launch screen that routes the user by stored login state. It reads a token from the login-info
 * shared preferences. When a token is present it opens MainActivity and finishes itself; otherwise
 * it shows a confirmation dialog whose message is a styled SpannableString with clickable
 * privacy-agreement and service-terms links. Agreeing opens LoginActivity and declining finishes
 * this activity. Each link opens the matching agreement page through readyGo into WebViewActivity.
 * The bar setup runs first, so the screen is already full screen before either route is taken.
 */
package com.service.cmsh.moudles.main.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.service.cmsh.R;
import com.service.cmsh.common.custview.commondialog.ColorConfirmDialog;
import com.service.cmsh.common.custview.webview.WebViewActivity;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;

public class WelcomeActivity extends AppCompatActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    TextView txt_daojishi;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_wecome);

        // Hides the system bars before any content or dialog appears.
        this.initStatusBar();
        txt_daojishi = findViewById(R.id.txt_daojishi);
        mContext = WelcomeActivity.this;
        // An absent or empty token counts as logged out; the emptiness check is left to
        // StringUtil.isEmpty.
        String token = SharedPreferencesUtil.getValString(WelcomeActivity.this, Constants.spLoginInfo, "token");
        if (!StringUtil.isEmpty(token)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the welcome screen from the back stack, so Back from MainActivity
            // does not return here.
            finish();
        } else {
            // The message comes from the second builder, whose link offsets match its own text.
            SpannableString sp = geneSp_YinsiMsg2();
            ColorConfirmDialog.newInstance(true)
                    .setMargin(30)
                    .setOutCancel(false)
                    .setTitle("温馨提示").setTitleColor(getResources().getColor(R.color.font_black)).setTitleBold(true).setColorMsgSp(sp)
                    .setOkButtonName("同意").setOkButtonColor(Color.BLUE).setOkButtonLisenner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            })
                    .setCanceButtonVisible(true).setCanceButtonName("暂不使用")
                    .setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining finishes the welcome activity without opening any other
                            // screen.
                            finish();
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    private void autoLogin() {
    }


    /**
     * 生成文本消息--方案1--扩展性较差 和拼串无太大区别
     */
    private SpannableString geneSp_YinsiMsg() {
        // The link ranges below are hard-coded character offsets into this literal with exclusive
        // ends, so any edit to the text means recomputing them.
        SpannableString span = new SpannableString("请你务必审慎阅读、充分理解“服务条款”和“隐私协议”各条款，包括但不限于：为了向你提供及时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可阅读《服务条款》和《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link colour and turns the underline on; the next line
                // switches only the underline back off.
                super.updateDrawState(ds);
                //去下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Log.e(TAG, "你点击了我1");
                Bundle data=new Bundle();
                data.putString("title","服务条款");
                data.putString("htmlUrl","http://www.agreements.example/agreement/manager_service_term");
                data.putString("backName"," ");
                readyGo(WebViewActivity.class,data);
            }
        }, 83, 89,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Log.e(TAG, "你点击了我2");
                Bundle data=new Bundle();
                data.putString("title","隐私协议");
                data.putString("htmlUrl","http://www.agreements.example/agreement/manager_privacy_agreement");
                data.putString("backName"," ");
                readyGo(WebViewActivity.class,data);
            }
        }, 90, 96,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 生成文本消息--方案2--扩展性好 可以定点 半定点等处理
     */
    private SpannableString geneSp_YinsiMsg2() {
        // The four leading spaces count toward the link offsets. With indices 0–3 for the spaces,
        // the first sentence places 隐私协议 at 26–29, 和 at 30 and 服务条款 at 31–34. So the spans (31,
        // 35) and (26, 30) with exclusive ends cover exactly those four-character words.
        SpannableString span = new SpannableString("    欢迎您使用星河优享APP,请您充分阅读并理解隐私协议和服务条款：\n\n" +
                "    1.为了方便您净水器入户和净水器区域化管理我们可能会申请您的当前所在位置。\n\n" +
                "    2.为了更好的向您提供网络服务、注册认证、交流互动、搜索查询等相关服务，我们根据您使用服务的具体功能的需要，在应用启动、运行时手机您的电话号码、通讯录等必要个人信息。您有权拒绝提供这些信息，但这将导致您无法使用相关特定功能。\n\n" +
                "    3.我们需要关联水表和您使用的移动，需要获取您当前的移动设备MAC地址和当前设备的应用安装列表，您有权拒绝提供这些信息，但这将导致您无法使用相关特定功能。\n\n" +
                "    4.我们会努力采取各种安全技术保护您的个人信息，未经您同意，我们不会从第三方获取、共享或对外提供您的信息。\n\n" +
                "    5.我们尊重您的选择权，您可以访问、更正、删除您的个人信息并管理您的授权、我们也为您提供注销、投诉渠道。\n");
        // The whole message, index 0 to its length, is drawn in black.
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色
        //服务条款超链接
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Logs at error level on each click, then opens the service-terms page in
                // WebViewActivity with a fixed title.
                Log.e(TAG, "你点击了我1");
                Bundle data=new Bundle();
                data.putString("title","服务条款");
                data.putString("htmlUrl","http://www.agreements.example/agreement/manager_service_term");
                data.putString("backName"," ");
                readyGo(WebViewActivity.class,data);
            }
        }, 31, 35,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私协议超链接
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Same flow as the service-terms link, but with the privacy-agreement title and
                // page.
                Log.e(TAG, "你点击了我2");
                Bundle data=new Bundle();
                data.putString("title","隐私协议");
                data.putString("htmlUrl","http://www.agreements.example/agreement/manager_privacy_agreement");
                data.putString("backName"," ");
                readyGo(WebViewActivity.class,data);
            }
        }, 26, 30,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 沉浸式状态栏
     */
    private void initStatusBar() {
        // ImmersionBar makes the activity full screen and hides both the status and navigation
        // bars; init applies these settings to the window.
        ImmersionBar.with(this)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    /**
     * Starts the target activity from this context. The bundle's entries are copied into the
     * intent only when a bundle is given, so a null bundle just starts the activity with no
     * extras.
     */
    public void readyGo(Class<? extends Activity> desActivity, Bundle data) {
        Intent intent = new Intent(this, desActivity);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

}
