/*
 * View contract for the fee tab, declaring nothing beyond IBaseView.
 */
package com.service.cmsh.moudles.main.fee;

import com.service.cmsh.base.IBaseView;

public interface IFeeView extends IBaseView {

    /*
      IFeeView是FeePresent的回调类，定义了回调方法后
      FeePresent可以在合适的时候回调这些方法  见FeePresent
    */
}
