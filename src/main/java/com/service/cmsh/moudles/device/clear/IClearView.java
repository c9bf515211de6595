/*
 * Callbacks through which ClearPresent hands a page of device records, or an empty result, to the
 * list screen.
 */
package com.service.cmsh.moudles.device.clear;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.clear.bean.ClearDTO;

import java.util.List;

public interface IClearView extends IBaseView {
    public void getRecordsSucess(List<ClearDTO> dtoList);
    public void getRecordsNull();
}
