/*
 * Callback the user info screen implements to receive a user record found by phone.
 */
package com.service.cmsh.moudles.user.userinfo;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.afterservice.info.bean.UserInfo;

public interface IUserInfo2View extends IBaseView {

    /**
     * 获取数据成功
     */
    void getUsrInfoSuccess(UserInfo userInfo) ;

}
