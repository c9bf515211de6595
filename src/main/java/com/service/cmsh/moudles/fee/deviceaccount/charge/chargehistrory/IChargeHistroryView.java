/*
 * Callbacks the presenter uses to hand the screen a page of records, or to tell it that a request
 * came back as not successful.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory.bean.ChargeHistroryDTO;

import java.util.List;

public interface IChargeHistroryView extends IBaseView {

    void getRecordsSucess(List<ChargeHistroryDTO> dtos);

    void getRecordsNull();

}
