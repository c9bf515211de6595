/*
 * Shows a plain two-button confirmation dialog with the regular layout. It fills the title,
 * message, button labels and listeners from fields inherited from BaseDialog. It has no static
 * layout flag, so each instance is independent of the others.
 */
package com.service.cmsh.common.custview.commondialog;

import android.os.Bundle;
import android.view.View;

import com.service.cmsh.R;
import com.service.cmsh.common.custview.commondialog.widget.BaseDialog;
import com.service.cmsh.common.custview.commondialog.widget.ViewHolder;
import com.service.cmsh.common.utils.StringUtil;

/**
 * Description：类对话框 <br>
 */
public class ConfirmDialog extends BaseDialog {

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.common_dialog_confirm;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialog dialog) {
        holder.setText(R.id.title, title);
        holder.setText(R.id.message, msg);
        // Dismisses before calling the optional listener, so either button always closes the
        // dialog.
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        holder.setOnClickListener(R.id.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        // The divider is hidden along with the cancel button, leaving confirm as the only action.
        if (!canceButtonVisible) {
            holder.setVisible(R.id.cancel, false);
            holder.setVisible(R.id.divider, false);
        }
        // An empty label leaves the layout's default button text in place.
        if (!StringUtil.isEmpty(okButtonName)) {
            holder.setText(R.id.confirm, okButtonName);
        }
        if (!StringUtil.isEmpty(canceButtonName)) {
            holder.setText(R.id.cancel, canceButtonName);
        }
    }
}
