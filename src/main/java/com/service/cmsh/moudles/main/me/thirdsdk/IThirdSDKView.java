/*
 * Marker view contract for the third-party SDK screen, adding nothing to IBaseView.
 */
package com.service.cmsh.moudles.main.me.thirdsdk;

import com.service.cmsh.base.IBaseView;

public interface IThirdSDKView extends IBaseView {
}
