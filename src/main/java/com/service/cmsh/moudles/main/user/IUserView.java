/*
 * Marker view contract for the user screen, adding nothing to IBaseView.
 */
package com.service.cmsh.moudles.main.user;

import com.service.cmsh.base.IBaseView;

public interface IUserView extends IBaseView {
}
