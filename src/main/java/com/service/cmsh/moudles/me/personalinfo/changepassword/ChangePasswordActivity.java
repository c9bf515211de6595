/*
 * Lets the signed-in user type a new password twice and submit it. The activity only gathers input
 * and shows results. ChangePasswordPresent validates the input, posts the request and calls back
 * into showToast, showLoading, hideLoading or changePasswordSuccess. The nickname label is filled
 * from the presenter when the views are bound. A successful change opens LoginActivity and closes
 * this screen.
 */
package com.service.cmsh.moudles.me.personalinfo.changepassword;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;

public class ChangePasswordActivity extends BaseActivity<ChangePasswordPresent> implements IChangePasswordView {
    TextView txt_nickname;
    EditText edt_psw;
    EditText edt_psw_agin;
    Button btn_submit;

    private static final String TAG = "ChangePasswordActivity";
    private static final int RC_CAMERA_AND_LOCATION = 1;

    @Override
    protected ChangePasswordPresent getPresenter() {
        // The activity passes itself as the Context, which the presenter uses for string resources
        // and for stored user data.
        return new ChangePasswordPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_changepsw_activity;
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3(getStatusBarClolor(), true, "", null, "修改密码", false, "",null,false,null);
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
        txt_nickname = findViewById(R.id.txt_nickname);
        edt_psw = findViewById(R.id.edt_psw);
        edt_psw_agin = findViewById(R.id.edt_psw_agin);
        btn_submit = findViewById(R.id.btn_submit);
        // Appending an empty string turns a null nickname into the text "null" instead of failing.
        txt_nickname.setText(mPresenter.getNickName()+"");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, then hands both field values to the presenter, which
                // does every check.
                imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
                mPresenter.submit(getPassword(),getPasswordAgain());
            }
        });
    }



    /**
     * 修改密码成功
     */
    @Override
    public void changePasswordSuccess() {
        // Posted with runOnUiThread so the navigation runs on the UI thread, whichever thread the
        // presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readyGoThenKill(LoginActivity.class);
            }
        });
    }

    private String getPassword(){
        // Both getters read the fields only at click time, so the values checked are whatever is
        // typed when submit is pressed.
        return StringUtil.parseStr(edt_psw.getText().toString());
    }

    private String getPasswordAgain(){
        return StringUtil.parseStr(edt_psw_agin.getText().toString());
    }

    @Override
    public void showLoading(String msg) {
        if(msg==null) {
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
