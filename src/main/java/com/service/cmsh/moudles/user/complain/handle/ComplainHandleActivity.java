/*
 * Shows a screen where the user types a handling note of up to 200 characters for one complaint
 * and submits it. The complaint id is read from the launching intent in getData, and initView
 * wires the text box, counter and submit button. Pressing submit checks the id and the text, then
 * passes both to ComplainHandlePresent. The presenter sends the request and reports back through
 * showLoading, hideLoading and showToast, and it may close this screen.
 */
package com.service.cmsh.moudles.user.complain.handle;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.StringUtil;

/**
 * 投诉建议-处理
 */

public class ComplainHandleActivity extends BaseActivity<ComplainHandlePresent> implements IComplainHandleView {
    TextView rl_it2_txt;

    EditText edt_Content;
    TextView conentNum;
    Button btn_submit;

    /**
     * Limit on the note's length, matching the LengthFilter and the "/200" counter label.
     */
    private int num = 200;
    /**
     * Complaint id taken from the intent extras. It stays null when there is no intent or no
     * extras, and submit then refuses to send.
     */
    String id;

    @Override
    protected int getLayoutId() {
        return R.layout.user_afterservice_handle_activity;
    }

    @Override
    protected ComplainHandlePresent getPresenter() {
        return new ComplainHandlePresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, "投诉举报处理", false, "", null, false, null);
    }


    private static final String TAG = ComplainHandleActivity.class.getSimpleName();

    private void log(String s) {
        Log.d(TAG, s);
    }


    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void initView() {
        rl_it2_txt = findViewById(R.id.rl_it2_txt);
        rl_it2_txt.setText(mPresenter.getNickName());

        edt_Content = findViewById(R.id.edt_Content);
        conentNum = findViewById(R.id.conentNum);
        btn_submit = findViewById(R.id.btn_submit);

        addListener();
    }

    private void addListener() {
        // The LengthFilter stops typing or pasting past 200 characters, applied alongside the
        // inputFilter field.
        edt_Content.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(200)});
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that isBaseActivity's isFastClick reports as too quick only shows a
                // toast and never reaches submit.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                submit();
            }
        });
        edt_Content.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                text = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter ends up showing the current length: for 37 characters, number is 200
                // - 37 = 163, and the label shows 200 - 163 = 37, as "37/200".
                int number = num - editable.length();
                conentNum.setText(num - number + "/200");
                selectionStart = edt_Content.getSelectionStart();
                selectionEnd = edt_Content.getSelectionEnd();
                // When the text from onTextChanged is longer than 200, the character just before
                // the cursor is removed.
                if (text.length() > num) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    // The cursor position is saved before setText, because setText replaces the
                    // content and resets the selection.
                    int tempSelection = selectionEnd;
                    edt_Content.setText(editable);
                    edt_Content.setSelection(tempSelection);
                }
            }
        });
    }

    private void submit() {
        // The id is checked before the text, so a screen opened without an id never sends
        // anything, whatever was typed.
        if (StringUtil.isEmpty(id)) {
            showToast("当前页面缺少必要数据");
            return;
        }
        String handleDesc = getContent();
        if (StringUtil.isEmpty(handleDesc)) {
            showToast("输入内容不能为空");
            return;
        }
        mPresenter.submit(id, handleDesc);
    }

    private String getContent() {
        // The text goes through StringUtil.parseStr before the emptiness check in submit.
        return StringUtil.parseStr(edt_Content.getText().toString());
    }

    @Override
    protected void getData() {
        getIntentData();
    }

    private void getIntentData() {
        if (null == getIntent()) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return;
        }
        // An extras bundle without "id" yields "", which submit rejects just like null.
        id = bundle.getString("id", "");
    }


    @Override
    public void showLoading(String string) {
        if (string == null) {
            showLoadingView(string);
        } else {
            showLoadingView(string);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoadingView();
    }

    @Override
    public void showToast(String string) {
        showToastView(string);
    }


}
