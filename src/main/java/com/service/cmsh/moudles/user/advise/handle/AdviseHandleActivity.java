/*
 * Screen where a user writes a handling reply to one feedback entry and submits it. getData reads
 * the entry id from the launch extras, and initView shows the nickname from the presenter and
 * wires up the input. The submit button checks tap rate, the id and the text before passing id and
 * text to the presenter. The presenter sends the request and calls back into the loading, toast
 * and navigation methods here.
 */
package com.service.cmsh.moudles.user.advise.handle;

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

public class AdviseHandleActivity extends BaseActivity<AdviseHandlePresent> implements IAdviseHandleView {
    private static final String TAG = AdviseHandleActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.user_afterservice_handle_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    TextView rl_it2_txt;
    EditText edt_Content;
    TextView conentNum;
    /**
     * Character cap shared by the counter and the trimming in afterTextChanged; it matches
     * LengthFilter(200) and the "/200" label, so all three must change together.
     */
    private int num = 200;
    Button btn_submit;
    String id;

    @Override
    protected AdviseHandlePresent getPresenter() {
        return new AdviseHandlePresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null,
                "意见反馈处理", false, "", null,
                false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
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
        // Filters run before the text changes, so LengthFilter(200) cuts an insertion down to
        // whatever still fits in 200 characters before the watcher sees it.
        edt_Content.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(200)});
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick reports true, the tap only shows a toast and no request is
                // sent.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                submit();
            }
        });
        edt_Content.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;//记录输入的内容
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;//实时记录输入的内容
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // number is the room left, so num - number is just the current length: with 37
                // characters number is 163 and the label reads 37/200.
                int number = num - s.length();
                conentNum.setText((num - number) + "/200");
                selectionStart = edt_Content.getSelectionStart();
                selectionEnd = edt_Content.getSelectionEnd();
                // If the text recorded in onTextChanged is over num, the character before the
                // cursor is deleted, the text reassigned and the cursor put back at the saved end
                // offset.
                if (wordNum.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_Content.setText(s);
                    edt_Content.setSelection(tempSelection);
                }
            }
        });
    }

    private void submit() {
        // id stays unset or empty when the screen was opened without an "id" extra, so nothing is
        // sent.
        if (StringUtil.isEmpty(id)) {
            showToast("当前页面缺少必要数据");
            return;
        }
        String content = getContent();
        if (StringUtil.isEmpty(content)) {
            showToast("输入内容不能为空");
            return;
        }
        mPresenter.submit(id, content);
    }

    private String getContent() {
        return StringUtil.parseStr(edt_Content.getText().toString());
    }

    @Override
    protected void getData() {
        getIntentData();
    }

    private void getIntentData() {
        // A missing intent or bundle leaves id unset instead of failing; submit catches that case.
        if (getIntent() == null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        // A missing key yields "" rather than null.
        id = bundle.getString("id", "");
    }

    @Override
    public void showLoading(String title) {
        if (title == null)
            showLoadingView(title);
        else
            showLoadingView(title);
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
