/*
 * Callbacks through which the presenter hands fetched district and engineer lists back to the
 * install detail screen.
 */
package com.service.cmsh.moudles.user.install.detail;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.bean.Enginner;
import com.service.cmsh.moudles.user.bean.YunweiDistrict;

import java.util.List;

public interface IInstallDetailView extends IBaseView {
    void getDistrictSucess(List<YunweiDistrict> list);

    void getEngineerSucess(List<Enginner> list);
}
