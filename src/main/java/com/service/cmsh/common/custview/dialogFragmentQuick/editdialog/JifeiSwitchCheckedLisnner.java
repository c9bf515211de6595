/*
 * Callback that EditDialog invokes with the switch's new checked state.
 */
package com.service.cmsh.common.custview.dialogFragmentQuick.editdialog;

/**
 * 换表对话框“计费”开关状态变化监听
 */
public interface JifeiSwitchCheckedLisnner {

    void onJifeiSwitchChecked(boolean isCheck);
}
