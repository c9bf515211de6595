/*
 * View callbacks for the feedback list: one gets a non-empty page of records, the other means no
 * records.
 */
package com.service.cmsh.moudles.user.advise;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.advise.bean.AdviseDTO;

import java.util.List;

public interface IAdviseView extends IBaseView {

    void getRecordsSucess(List<AdviseDTO> list);
    void getRecordsNull();
}
