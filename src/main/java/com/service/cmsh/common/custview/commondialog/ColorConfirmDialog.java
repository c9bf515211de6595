/*
 * Builds a two-button confirmation dialog, on top of BaseDialog, whose title, buttons and message
 * can be recoloured. newInstance records whether the fixed-height layout is wanted, and
 * setUpLayoutId returns the matching layout. convertView then fills the inflated view from
 * inherited fields such as title, msg, the button names and the listeners.
 */
package com.service.cmsh.common.custview.commondialog;

import android.os.Bundle;
import android.view.View;

import com.service.cmsh.R;
import com.service.cmsh.common.custview.commondialog.widget.BaseDialog;
import com.service.cmsh.common.custview.commondialog.widget.ViewHolder;
import com.service.cmsh.common.utils.StringUtil;

/**
 * Description：带颜色配置的类对话框 <br>
 */
public class ColorConfirmDialog extends BaseDialog {

    public static ColorConfirmDialog newInstance(boolean isFixedHign) {
        ColorConfirmDialog dialog = new ColorConfirmDialog();
        // The flag is static and shared by every instance, so the last newInstance call decides
        // the layout of any dialog whose layout is looked up afterwards.
        ColorConfirmDialog.isFixedHign = isFixedHign;
        return dialog;
    }

    static boolean isFixedHign = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setUpLayoutId() {
        return isFixedHign ? R.layout.common_dialog_confirm_fixed : R.layout.common_dialog_confirm;
    }


    @Override
    public void convertView(ViewHolder holder, final BaseDialog dialog) {
        holder.setText(R.id.title, title);
        holder.setTextBold(R.id.title, titlebold);
        holder.setText(R.id.message, msg);
        // Dismisses first and then runs the optional listener, so the dialog closes even when no
        // listener was set.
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

        // The divider is hidden together with the cancel button so the confirm button stands
        // alone.
        if (!canceButtonVisible) {
            holder.setVisible(R.id.cancel, false);
            holder.setVisible(R.id.divider, false);
        }
        if (!StringUtil.isEmpty(okButtonName)) {
            holder.setText(R.id.confirm, okButtonName);
        }
        if (!StringUtil.isEmpty(canceButtonName)) {
            holder.setText(R.id.cancel, canceButtonName);
        }

        // A value of -1 means no colour was chosen, so the layout's own colour is kept.
        if (titleColor != -1) {
            holder.setTextColor(R.id.title, titleColor);
        }
        if (okButtonColor != -1) {
            holder.setTextColor(R.id.confirm, okButtonColor);
        }

        if (cancelButtonColor != -1) {
            holder.setTextColor(R.id.cancel, cancelButtonColor);
        }
        // Runs after the plain msg is set, so a styled message replaces it.
        if (colorMsgSp != null) {
            holder.setSpannableString(R.id.message, colorMsgSp);
        }
    }
}
