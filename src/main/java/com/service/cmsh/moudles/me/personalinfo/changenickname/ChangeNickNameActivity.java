/*
 * Screen for editing the user's nickname. getData reads the current nickname from the intent
 * extras and prefills the field. The clear icon empties the field. The save button and the
 * title-bar right text both run a debounced presenter.rename with the old name and the
 * trimmed-or-parsed field text. When the presenter validates and the server accepts,
 * changeNickNameSuccess stores the new name as an RESULT_OK result. The presenter then calls
 * onBackPressed, so the caller gets the new name back.
 */
package com.service.cmsh.moudles.me.personalinfo.changenickname;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.StringUtil;

/**

* @Description: 更改昵称页面

*/

public class ChangeNickNameActivity extends BaseActivity<ChangeNickNamePresent> implements IChangeNickNameView {

    // <editor-fold defaultstate="collapsed" desc="变量定义">
    private static final String TAG = "ChangeNickNameActivity";
    /**
     * This stays null when the page opens without extras. The presenter compares it with the typed
     * name to reject unchanged input.
     */
    private String nickOldName;
    /**
     * Holds the nickname being edited; all three views are assigned in initView.
     */
    EditText edt_deviceName;
    ImageView img_deleteAll;
    Button btn_save;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="标题栏">
    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        // A "保存" label and a click listener are passed for the right-hand text. The listener runs
        // the same debounced rename as btn_save. The false flag before them goes to setMyTitleBar3
        // with them.
        setMyTitleBar3(//
                "white",//设置状态栏文字颜色
                true,//是否设置黑字
                "",//导航文字
                null,//导航图标点击事件
                "修改昵称",//标题文字
                false,//是否有右侧文字
                "保存",//右侧文字
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFastClick()) {
                            showToast("操作太频繁啦~");
                            return;
                        }
                        mPresenter.rename(nickOldName, getNickName());
                    }
                }, //右侧文字点击事件
                false, //是否有右侧图标
                null//右侧图标点击事件
        );
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="基础方法">
    @Override
    protected ChangeNickNamePresent getPresenter() {
        return new ChangeNickNamePresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_changenickname_activity;
    }

    private void log(String content) {
        Log.d(TAG, content);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="初始化组件">
    @Override
    protected void initView() {
        edt_deviceName = findViewById(R.id.edt_deviceName);
        /**删除所有**/
        img_deleteAll = findViewById(R.id.img_deleteAll);
        // Clearing only empties the field. Saving an empty field is then rejected by the presenter
        // with a toast.
        img_deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_deviceName.setText("");
            }
        });
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // The old name is passed along so the presenter can stop a request when nothing
                // changed.
                mPresenter.rename(nickOldName, getNickName());
            }
        });
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="获取数据">
    @Override
    protected void getData() {
        // getIntentData() must run first, because refreshView() reads nickOldName.
        getIntentData();
        refreshView();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="刷新界面">
    private void refreshView() {
        if (!StringUtil.isEmpty(nickOldName)) {
            edt_deviceName.setText(nickOldName);
            // Setting the selection to the text length puts the cursor after the last character,
            // e.g. 3 for "Tom", so typing appends.
            edt_deviceName.setSelection(nickOldName.length());
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="获取上页面数据">

    /**
     * 上页面获取数据
     **/
    private void getIntentData() {
        // Opening the page without an intent or extras is allowed; nickOldName then stays null.
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // The key "nickOldName" must match the extra the calling screen puts in its intent.
        nickOldName = bundle.getString("nickOldName");
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="基础功能">
    private String getNickName() {
        return StringUtil.parseStr(edt_deviceName.getText().toString());
    }
    // </editor-fold>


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

    @Override
    public void changeNickNameSuccess(String nickName) {
        // This only sets the result and does not close the page. The presenter calls onBackPressed
        // right after, so the caller reads "newNickName" from the returned intent.
        Intent intent = new Intent();
        intent.putExtra("newNickName", nickName);
        setResult(RESULT_OK, intent);
    }
}
