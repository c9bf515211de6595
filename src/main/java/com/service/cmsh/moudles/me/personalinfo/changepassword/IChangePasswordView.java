/*
 * View contract for the change-password screen, adding the callback the presenter fires after the
 * server accepts a new password.
 */
package com.service.cmsh.moudles.me.personalinfo.changepassword;

import com.service.cmsh.base.IBaseView;

public interface IChangePasswordView extends IBaseView {
    /**
     * 修改密码成功
     */
    void changePasswordSuccess();
}
