/*
 * Callbacks the repair detail screen implements to receive the district and engineer lists its
 * presenter loads.
 */
package com.service.cmsh.moudles.user.repair.detail;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.bean.Enginner;
import com.service.cmsh.moudles.user.bean.YunweiDistrict;

import java.util.List;

public interface RepairDetailView extends IBaseView {
    void getDistrictSucess(List<YunweiDistrict> netListDatas);
    void getEngineerSucess(List<Enginner> engineers);
}
