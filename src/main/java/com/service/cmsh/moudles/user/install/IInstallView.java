/*
 * Callbacks for the install record screen: one for no records, one for a loaded InstallDTO list.
 */
package com.service.cmsh.moudles.user.install;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.install.bean.InstallDTO;

import java.util.List;

public interface IInstallView extends IBaseView {

    void getRecordsNull();

    void getRecordsSucess(List<InstallDTO> records);
}
