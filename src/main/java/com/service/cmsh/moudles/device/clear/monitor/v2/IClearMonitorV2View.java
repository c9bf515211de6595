/*
 * Adds one callback to the base view contract, which the presenter calls with each parsed reading
 * set.
 */
package com.service.cmsh.moudles.device.clear.monitor.v2;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.clear.bean.ClearHotV3DTO;

public interface IClearMonitorV2View extends IBaseView {

    void getRecordsSucess(ClearHotV3DTO dto);

}
