/*
 * Screen contract for device editing; adds nothing to IBaseView.
 */
package com.service.cmsh.moudles.device.watermeter.edit;

import com.service.cmsh.base.IBaseView;

public interface IWatermeterEditView extends IBaseView {

}
