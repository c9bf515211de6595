/*
 * Login screen: it binds the phone and password fields, fills them from values LoginPresent reads
 * from storage, and hands a button press to LoginPresent.login. The terms and privacy links open
 * WebViewActivity, passing a title and a page address in a Bundle. While the screen is resumed, a
 * layout listener on the window scrolls the form so the fields stay above the soft keyboard.
 * LoginPresent reports back only through the ILoginView loading and toast methods.
 */
package com.service.cmsh.moudles.me.login;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.custview.webview.WebViewActivity;
import com.service.cmsh.common.utils.StringUtil;

public class LoginActivity extends BaseActivity<LoginPresent> implements ILoginView {

    private static final String TAG = "LoginActivity";
    EditText edt_login_user;
    EditText edt_login_psw;
    Button btn_login;
    ScrollView scrollview;
    TextView txt_login_xy;
    TextView txt_login_yx;

    @Override
    protected LoginPresent getPresenter() {
        // The presenter gets this activity as its Context, which it uses for strings and for
        // stored values.
        return new LoginPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_login_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void setTitleBar() {
    }

    @Override
    protected void getData() {

    }


    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        // The fields must be found before stored values are written into them and before the click
        // handler reads them.
        edt_login_user = (EditText) findViewById(R.id.edt_login_user);
        edt_login_psw = (EditText) findViewById(R.id.edt_login_psw);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read when the button is clicked, so edits made after the fields were
                // filled are what get sent.
                mPresenter.login(getPhoneNumber(), getPassword());
            }
        });
        // An empty stored value leaves the field as it is; only non-empty values are written in.
        String phoneNoFromSp = mPresenter.getPhoneNoFromSp();
        if (!StringUtil.isEmpty(phoneNoFromSp)) {
            this.edt_login_user.setText(phoneNoFromSp);
            // Puts the cursor after the filled text, for example at index 11 for an 11-digit
            // number.
            this.edt_login_user.setSelection(phoneNoFromSp.length());
        }
        String passwordFromSp = mPresenter.getPasswordFromSp();
        if (!StringUtil.isEmpty(passwordFromSp)) {
            this.edt_login_psw.setText(passwordFromSp);
            this.edt_login_psw.setSelection(passwordFromSp.length());
        }
        txt_login_xy = (TextView) findViewById(R.id.txt_login_xy);
        txt_login_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links build the same three extras for WebViewActivity and differ only in
                // title and page.
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务条款");
                bundle.putString("htmlUrl", "http://www.agreements.example/agreement/manager_service_term");
                bundle.putString("backName", " ");
                readyGo(WebViewActivity.class, bundle);
            }
        });
        txt_login_yx = (TextView) findViewById(R.id.txt_login_yx);
        txt_login_yx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私协议");
                bundle.putString("htmlUrl", "http://www.agreements.example/agreement/manager_privacy_agreement");
                bundle.putString("backName", " ");
                readyGo(WebViewActivity.class, bundle);
            }
        });
        // Assigned last; the keyboard listener added in onResume scrolls this view.
        scrollview = (ScrollView) findViewById(R.id.scrollview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so a listener exists whenever the screen is shown.
        addKeyBoardShowListener(this);
    }

    // The one listener added at the last resume; each resume replaces it instead of adding another.
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    // Scrolls the form up while the soft keyboard covers the lower part of the window
    private void addKeyBoardShowListener(final Activity activity) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // The covered space is the root view's height minus the bottom of the visible
                // frame, for example 1920 - 1100 = 820 pixels.
                int keyboardHeight = rootView.getRootView().getHeight() - r.bottom;
                // Under 200 pixels counts as no keyboard, and the form eases back to the top; 820
                // jumps it to y = 300.
                if (keyboardHeight < 200) {
                    scrollview.smoothScrollTo(0, 0);
                } else {
                    scrollview.scrollTo(0, 300);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }


    private String getPhoneNumber() {
        // Both getters pass the field text through StringUtil.parseStr and run only when the
        // button is pressed.
        return StringUtil.parseStr(this.edt_login_user.getText().toString());
    }

    private String getPassword() {
        return StringUtil.parseStr(this.edt_login_psw.getText().toString());
    }

    /**
     * LoginPresent calls this with a message before the request; hideLoading follows in both
     * callbacks.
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


}
