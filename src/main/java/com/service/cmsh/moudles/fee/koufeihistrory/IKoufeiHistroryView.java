/*
 * Callbacks a deduction-record screen gets: a non-empty page of records, or an empty or failed
 * result.
 */
package com.service.cmsh.moudles.fee.koufeihistrory;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.fee.koufeihistrory.bean.KoufeiHistroryDTO;

import java.util.List;

public interface IKoufeiHistroryView extends IBaseView {
    void getRecordsSucess(List<KoufeiHistroryDTO> list);
    void getRecordsNull();
}
