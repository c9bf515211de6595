/*
 * Adds nothing to IBaseView, whose methods the handling activity implements.
 */
package com.service.cmsh.moudles.user.complain.handle;

import com.service.cmsh.base.IBaseView;

public interface IComplainHandleView extends IBaseView {

}
