/*
 * Lets the user write a handling description for one after-sale record and submit it. getData
 * takes the record id from the intent extras, and initView binds the widgets and shows the
 * nickname the presenter reads. The submit button checks both the id and the text before passing
 * them to ServiceHandlePresent, which sends the request and reports back through showLoading,
 * hideLoading and showToast. Input length is capped at num characters, and a text watcher keeps
 * the counter label current.
 */
package com.service.cmsh.moudles.user.afterservice.handle;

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
 * 售后问题处理
 */

public class ServiceHandleActivity  extends BaseActivity<ServiceHandlePresent> implements IServiceHandleView {
    private static final String TAG=ServiceHandleActivity.class.getSimpleName();
    TextView rl_it2_txt;
    EditText edt_Content;
    TextView conentNum;
    Button btn_submit;
    /**
     * Maximum content length. It sets the LengthFilter limit, the watcher's trim threshold and the
     * denominator of the counter label, so changing it changes all three.
     */
    private int num = 200;

    /**************一些业务需要的数据*********************/

    String id;
    @Override
    protected ServiceHandlePresent getPresenter() {
        return new ServiceHandlePresent(this);
    }
    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null,
                "售后问题处理", false, "", null,
                false, null);
    }
    private void log(String msg){
        Log.d(TAG, msg);
    }

    protected void initView() {
        rl_it2_txt=findViewById(R.id.rl_it2_txt);
        // Relies on mPresenter already being assigned when initView runs; otherwise this call
        // fails.
        rl_it2_txt.setText(mPresenter.getNickName());
        edt_Content=findViewById(R.id.edt_Content);
        conentNum=findViewById(R.id.conentNum);
        btn_submit=findViewById(R.id.btn_submit);
        addListener();
    }

    private void addListener(){
        /**************键盘输入监听*******************/
        edt_Content.setFilters(new InputFilter[] { inputFilter,new InputFilter.LengthFilter(num) });

        /***************提交按钮监听******************/
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap inside isFastClick's window shows a toast instead of submitting, so one
                // press does not send the request twice.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                submit();
            }
        });
        edt_Content.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence wordNum;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // number is the remaining room, so num - number is simply the current length. For
                // example, 37 characters give 200 - 37 = 163 remaining and a label of "37/200".
                int number = num - s.length();
                conentNum.setText(num - number + "/"+num);
                selectionStart = edt_Content.getSelectionStart();
                selectionEnd = edt_Content.getSelectionEnd();
                // wordNum is the text captured in onTextChanged. If it is longer than num, the
                // character just before the caret (through the selection end) is deleted, the text
                // is written back and the caret is restored to the old selection end.
                if (wordNum.length() > num) {
                    // 删除掉多出来的字符
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_Content.setText(s);
                    edt_Content.setSelection(tempSelection);
                }
            }
        });

    }
    /**
     * Checks run in a fixed order: a missing record id blocks first, then empty content. Only
     * input that passes both reaches the presenter.
     */
    private void submit(){
        if(StringUtil.isEmpty(id)){
            showToast("当前页面缺少必要数据");
            return;
        }
        String content=getContent();
        if(StringUtil.isEmpty(content)){
            showToast("输入内容不能为空");
            return;
        }
        mPresenter.submit(id,content);
    }

    private String getContent(){
        return StringUtil.parseStr(edt_Content.getText().toString());
    }

    @Override
    protected void getData() {
        getIntentData();

    }
    /**
     * id stays null when there is no intent or no extras. It becomes an empty string when the "id"
     * extra is absent.
     */
    private void getIntentData(){
        if(getIntent()==null){
            return;
        }
        Bundle bundle=getIntent().getExtras();
        if(bundle==null){
            return;
        }
        id=bundle.getString("id","");
    }
    @Override
    public void showLoading(String txt) {
        if(txt==null){
            showLoadingView(txt);
        }else {
            showLoadingView(txt);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String txt) {
        showToastView(txt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_afterservice_handle_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }


}
