/*
 * View contract for the login screen; it adds nothing to IBaseView.
 */
package com.service.cmsh.moudles.me.login;

import com.service.cmsh.base.IBaseView;

public interface ILoginView extends IBaseView {
}
