/*
 * Callbacks the presenter uses to give the screen a non-empty record list or a non-success reply.
 */
package com.service.cmsh.moudles.fee.deviceaccount;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.fee.deviceaccount.bean.DeviceAccoutDTO;

import java.util.List;

public interface IDeviceAccoutView extends IBaseView {

    //有数据
    void getRecordsSucess(List<DeviceAccoutDTO> dtos);
    //没数据
    void getRecordsNull();
}
