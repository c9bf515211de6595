package com.service.cmsh.moudles.fee.deviceaccount.charge;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterHotDTO;

/**
 * 现金充值页面接口
 */
public interface IChargeView extends IBaseView {

    /**
     * 获取设备的热度数据成功
     */
    void getRecordsSucess(WatermeterHotDTO dto);

    /**
     * 充值成功
     */
    void chargeSuccess();

}
