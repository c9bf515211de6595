/*
 * Update prompt dialog. getInstance puts the title and content into the fragment arguments and
 * sets a 30dp side margin. setIsEnforce decides whether the cancel button and its divider appear,
 * and showDialog stores the confirm listener and shows the fragment. convertView reads all of
 * these when the view is built, so setIsEnforce must come before showDialog. The confirm button
 * only forwards the click and never dismisses the dialog.
 */
package com.service.cmsh.common.custview.versiondialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.service.cmsh.R;
import com.service.cmsh.common.custview.commondialog.widget.BaseDialog;
import com.service.cmsh.common.custview.commondialog.widget.ViewHolder;

/**
 * 新版本提示对话框：显示版本名称和新版特性。
 * 强制更新时不显示“以后再说”；点“立即更新”回调调用方（由调用方下载安装）。
 */
public class VersionDialogFragment extends BaseDialog {
    private static final String TAG = VersionDialogFragment.class.getSimpleName();

    private boolean isEnforce = false;
    private View.OnClickListener confirmListener;

    public static VersionDialogFragment getInstance(String title, String content) {
        VersionDialogFragment fragment = new VersionDialogFragment();
        Bundle bundle = new Bundle();
        // Arguments keep the title and content through fragment recreation by the system. These
        // keys must match the ones read in convertView.
        bundle.putString("title", title);
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        // 30dp on each side, subtracted from the screen width in BaseDialog.onStart.
        fragment.setMargin(30);
        return fragment;
    }

    /**
     * @param isEnforce true 强制更新
     */
    public void setIsEnforce(boolean isEnforce) {
        this.isEnforce = isEnforce;
    }

    public void showDialog(FragmentManager manager, View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        // Uses the fixed class-name tag instead of the timestamp tag from BaseDialog.show.
        show(manager, TAG);
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.custview_version_dialog;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        holder.setText(R.id.version_dialog_title, getArguments().getString("title"));
        holder.setText(R.id.version_dialog_content, getArguments().getString("content"));
        //强制更新，不能取消
        holder.setVisible(R.id.version_dialog_cancel, !isEnforce);
        // The divider is hidden together with cancel, so no separator is left beside the lone
        // confirm button.
        holder.setVisible(R.id.version_dialog_divider, !isEnforce);
        holder.setOnClickListener(R.id.version_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is visible only when the update is not enforced, so dismissing this
                // way is possible only then.
                dismiss();
            }
        });
        holder.setOnClickListener(R.id.version_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }
}
