/*
 * Contract through which watermeter list results reach the screen: paged rows, a wholly replaced
 * list, or no rows.
 */
package com.service.cmsh.moudles.device.watermeter;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterDTO;

import java.util.List;

public interface IWatermeterView extends IBaseView {
    void getRecordsSucess(List<WatermeterDTO> list);
    void getRecordsSucess2(List<WatermeterDTO> list);
    void getRecordsNull();
}
