/*
 * Account deletion screen, confirmed by password. initView binds the password field and the submit
 * button. A click is first debounced by isFastClick, then submit reads the field. An empty value
 * gets a toast, focus and a shake, and nothing is sent. Any other value goes to
 * CancelPresent.submit. Once the server confirms, the presenter calls cancelAccountSuccess, which
 * opens the login screen and closes this one on the UI thread.
 */
package com.service.cmsh.moudles.me.personalinfo.cancel;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.me.login.LoginActivity;

/**

* @Description: 帐号注销

*/

public class CancelActivity extends BaseActivity<CancelPresent> implements ICancelView {

    // <editor-fold defaultstate="collapsed" desc="变量定义">
    private static final String TAG = "CancelActivity";
    /**
     * Both views are null until initView assigns them. edt_name is the password input: submit
     * sends its text as the password.
     */
    Button btn_submit;
    EditText edt_name;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="标题栏">
    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        // The bar has a white status bar with dark text, no navigation text or click handler, the
        // title, and no right-hand text or icon handlers.
        setMyTitleBar3(//
                "white",//设置状态栏文字颜色
                true,//是否设置黑字
                "",//导航文字
                null,//导航图标点击事件
                "密码验证",//标题文字
                false,//是否有右侧文字
                "",//右侧文字
                null,//右侧文字点击事件
                false, //是否有右侧图标
                null//右侧图标点击事件
        );
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="基础方法">
    @Override
    protected CancelPresent getPresenter() {
        // The presenter keeps this activity as its Context, for reading the stored phone number
        // and loading string resources.
        return new CancelPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_cancel_activity;
    }

    private void log(String content) {
        Log.d(TAG, content);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="获取数据">
    @Override
    protected void getData() {
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="初始化组件">
    @Override
    protected void initView() {
        edt_name = findViewById(R.id.edt_name);
        btn_submit = findViewById(R.id.btn_submit);
        addListener();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="基础功能">

    /**
     * 获取editText内容
     **/
    private String getEditTextContent(EditText editText) {
        return StringUtil.parseStr(editText.getText().toString());
    }

    /**
     * 获取TextView内容
     **/
    private String getTextContent(TextView textView) {
        return StringUtil.parseStr(textView.getText().toString());
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="点击事件">
    private void addListener() {
        // isFastClick drops repeated taps with a toast, so a quick double tap does not send two
        // delete requests.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                submit();
            }
        });
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="动画/转场动画">
    private void ViewShake(View view) {
        // The shake animation is loaded fresh on each call and played on the given view, here the
        // empty password field.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_shake);
        view.startAnimation(shake);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="请求接口&数据解析">
    private void submit() {
        // 【1】获取数据
        String passwords = getEditTextContent(edt_name);

        // 【2】验证数据
        if (StringUtil.isEmpty(passwords)) {
            // The method returns before any presenter call, so an empty password shows no loading
            // view and sends no request.
            showToast("登录密码不能为空");
            edt_name.requestFocus();
            ViewShake(edt_name);
            return;
        }

        // 【3】调接口
        mPresenter.submit(passwords);
    }

    //注销成功
    @Override
    public void cancelAccountSuccess() {
        // The navigation is posted with runOnUiThread, so it runs on the main thread whichever
        // thread the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same readyGoThenKill helper is used by the presenter when the server reports
                // an expired login (code -2).
                readyGoThenKill(LoginActivity.class);
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="基础显示方法(loading.toast)">

    @Override
    public void showLoading(String message) {
        // Both branches pass message, null or not, unchanged to showLoadingView.
        if (message == null) {
            showLoadingView(message);
        } else {
            showLoadingView(message);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String message) {
        showToastView(message);
    }

    // </editor-fold>

}
