/*
 * View contract for the profile tab, adding a callback for fetched user info.
 */
package com.service.cmsh.moudles.main.me;

import com.service.cmsh.base.IBaseView;

public interface IMeView extends IBaseView {

    /*
      IMeView是MePresent的回调类，定义了回调方法后
      MePresent可以在合适的时候回调这些方法  见MePresent
    */

    void getUserInfoSuccess();
}
