/*
 * View callback through which the presenter delivers a parsed device snapshot.
 */
package com.service.cmsh.moudles.device.clear.monitor;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.clear.bean.ClearHotDTO;

public interface IClearMonitorView extends IBaseView {
    void getRecordsSucess(ClearHotDTO dto);
}
