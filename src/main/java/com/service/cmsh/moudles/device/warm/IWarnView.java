/*
 * Callbacks through which a loaded page of warnings, or a reply with no records, is handed back to
 * the screen.
 */
package com.service.cmsh.moudles.device.warm;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.warm.bean.WarnDTO;

import java.util.List;

public interface IWarnView extends IBaseView {
    void getRecordsSucess(List<WarnDTO> devices);

    void getRecordsNull();
}
