/*
 * Device view contract; it adds nothing to IBaseView.
 */
package com.service.cmsh.moudles.main.device;

import com.service.cmsh.base.IBaseView;

public interface IDeviceView extends IBaseView {
}
