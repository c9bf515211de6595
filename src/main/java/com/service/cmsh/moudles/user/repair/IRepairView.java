/*
 * Callbacks the view implements to receive a page of InstallDTO records, or learn that none came
 * back.
 */
package com.service.cmsh.moudles.user.repair;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.install.bean.InstallDTO;

import java.util.List;

public interface IRepairView extends IBaseView {
    void getRecordsSucess(List<InstallDTO> infolist);

    void getRecordsNull();
}
