/*
 * Callbacks the pay-history presenter uses to hand records, or a no-records signal, to its screen.
 */
package com.service.cmsh.moudles.fee.payhistory;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.fee.payhistory.bean.PayHistroryDTO;

import java.util.List;

public interface IPayHistroryView extends IBaseView {

    void getRecordsSucess(List<PayHistroryDTO> dtoList);

    void getRecordsNull();
}
