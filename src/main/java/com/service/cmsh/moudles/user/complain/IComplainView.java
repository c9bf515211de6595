/*
 * Screen callbacks for a loaded complaint page: getRecordsSucess gets a non-empty list, and
 * getRecordsNull covers no records.
 */
package com.service.cmsh.moudles.user.complain;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.advise.bean.AdviseDTO;

import java.util.List;

public interface IComplainView extends IBaseView {

    public void getRecordsSucess(List<AdviseDTO> dtoList);

    public void getRecordsNull();

}
