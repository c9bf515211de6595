/*
 * Callback that hands the view the nickname the server accepted.
 */
package com.service.cmsh.moudles.me.personalinfo.changenickname;

import com.service.cmsh.base.IBaseView;

/**

* @Description:    修改昵称

*/

public interface IChangeNickNameView extends IBaseView {
    void changeNickNameSuccess(String nickName);
}
