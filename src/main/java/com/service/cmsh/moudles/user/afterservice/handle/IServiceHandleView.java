/*
 * Marker view contract for the after-sale handling screen, adding no methods beyond IBaseView.
 */
package com.service.cmsh.moudles.user.afterservice.handle;

import com.service.cmsh.base.IBaseView;

public interface  IServiceHandleView extends IBaseView {
}
