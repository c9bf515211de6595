/*
 * Contract the presenter uses to hand a freshly loaded meter snapshot to its screen.
 */
package com.service.cmsh.moudles.device.watermeter.monitor;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterHotDTO;

public interface IWatermeterMonitorView extends IBaseView {


    void getRecordsSucess(WatermeterHotDTO dto);
}
