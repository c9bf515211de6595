/*
 * Callbacks the main screen gives its presenter for loading state, privileges, version checks,
 * unprocessed work-order counts and alarm counts.
 */
package com.service.cmsh.moudles.main;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.main.bean.ServiceNumDTO;

/**
 * 基本展示View
 */

public interface IMainView extends IBaseView {

    void showLoading();

    @Override
    void hideLoading();
    void getPagePrivilegeSuccess();

    void refreshVisibleFragment();
    /**
     * Receives the download path, display version, reflowed update notes and upgrade way parsed
     * from the newest-version reply.
     */
    void getNewVesionSuccess(String download_path, String versionShortName, String updateDesc, Integer upWay);

    void getServiceUnprocessedNumSuccess(ServiceNumDTO serviceNumDTO);

    void getDeviceAlarmNumSuccess(int size);
}
