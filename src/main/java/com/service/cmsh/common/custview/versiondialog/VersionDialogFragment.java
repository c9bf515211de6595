package com.service.cmsh.common.custview.versiondialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.service.cmsh.R;

/**
 * 新版本提示对话框：显示版本名称和新版特性。
 * 强制更新时不显示“以后再说”；点“立即更新”回调调用方（由调用方下载安装）。
 */
public class VersionDialogFragment extends DialogFragment {
    private static final String TAG = VersionDialogFragment.class.getSimpleName();

    private boolean isEnforce = false;
    private View.OnClickListener confirmListener;

    public static VersionDialogFragment getInstance(String title, String content) {
        VersionDialogFragment fragment = new VersionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        fragment.setArguments(bundle);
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
        show(manager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custview_version_dialog, container, false);
        Bundle bundle = getArguments();
        TextView txtTitle = view.findViewById(R.id.version_dialog_title);
        TextView txtContent = view.findViewById(R.id.version_dialog_content);
        TextView txtCancel = view.findViewById(R.id.version_dialog_cancel);
        TextView txtConfirm = view.findViewById(R.id.version_dialog_confirm);
        txtTitle.setText(bundle.getString("title"));
        txtContent.setText(bundle.getString("content"));
        //强制更新，不能取消
        if (isEnforce) {
            txtCancel.setVisibility(View.GONE);
            view.findViewById(R.id.version_dialog_divider).setVisibility(View.GONE);
        }
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
