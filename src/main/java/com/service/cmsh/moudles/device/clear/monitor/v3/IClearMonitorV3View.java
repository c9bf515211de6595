/*
 * View contract that adds one callback, which delivers parsed monitoring data to the screen.
 */
package com.service.cmsh.moudles.device.clear.monitor.v3;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.clear.bean.ClearHotV4DTO;

public interface IClearMonitorV3View extends IBaseView{
    void getRecordsSucess(ClearHotV4DTO dto);
}
