/*
 * View contract for the user-info screen; it adds one callback that delivers the parsed UserInfo.
 */
package com.service.cmsh.moudles.user.afterservice.info;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.afterservice.info.bean.UserInfo;

public interface IUserInfoView extends IBaseView {
    void getUsrInfoSuccess(UserInfo userInfo);
}
