/*
 * Dialog built on BaseDialog that shows the stored title, an input box, a switch and a submit
 * button. convertView binds these and keeps the input box for later reads. It also forwards switch
 * changes and submit clicks to listeners held in fields. The wrappers read those fields when the
 * event happens, so listeners may be set before or after show.
 */
package com.service.cmsh.common.custview.dialogFragmentQuick.editdialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.service.cmsh.R;
import com.service.cmsh.common.custview.commondialog.widget.BaseDialog;
import com.service.cmsh.common.custview.commondialog.widget.ViewHolder;

/**
 * 换表对话框：输入新表序列号、选择是否开启计费、提交。
 * 提交按钮只回调监听，关闭由调用方决定。
 */
public class EditDialog extends BaseDialog {

    private EditText edtInput;
    private View.OnClickListener submitListener;
    private JifeiSwitchCheckedLisnner jifeiSwitchCheckedLisnner;

    public static EditDialog newInstance() {
        return new EditDialog();
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.custview_dialog_edit;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        holder.setText(R.id.edit_dialog_title, title);
        // Kept so getEditTextContnet can read the text later; it stays null until the view is
        // created.
        edtInput = holder.getView(R.id.edit_dialog_input);
        Switch jifeiSwitch = holder.getView(R.id.edit_dialog_jifei);
        jifeiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no listener registered, toggling only changes the switch state.
                if (jifeiSwitchCheckedLisnner != null) {
                    jifeiSwitchCheckedLisnner.onJifeiSwitchChecked(isChecked);
                }
            }
        });
        holder.setOnClickListener(R.id.edit_dialog_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after submit; the listener decides whether to dismiss it.
                if (submitListener != null) {
                    submitListener.onClick(v);
                }
            }
        });
    }

    public void setJifeiSwitchCheckedLisnner(JifeiSwitchCheckedLisnner jifeiSwitchCheckedLisnner) {
        this.jifeiSwitchCheckedLisnner = jifeiSwitchCheckedLisnner;
    }

    public void setSubmitButtonLisenner(View.OnClickListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * 输入框内容
     */
    public String getEditTextContnet() {
        // Call only after the view exists. The text is returned as typed, without trimming.
        return edtInput.getText().toString();
    }
}
