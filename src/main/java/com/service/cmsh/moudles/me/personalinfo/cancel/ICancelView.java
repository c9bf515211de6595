/*
 * View callback the deletion presenter calls after server confirmation.
 */
package com.service.cmsh.moudles.me.personalinfo.cancel;

import com.service.cmsh.base.IBaseView;

/**

* @Description:    帐号注销

*/

public interface ICancelView extends IBaseView {
    void cancelAccountSuccess();
}
