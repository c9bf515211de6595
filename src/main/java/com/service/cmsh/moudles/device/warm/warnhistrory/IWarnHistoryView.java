/*
 * View callbacks the presenter uses to deliver one page of warning records, or to report that no
 * records came back.
 */
package com.service.cmsh.moudles.device.warm.warnhistrory;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.device.warm.bean.WarnDTO;

import java.util.List;

/**
 * 告警记录---v层
 */
public interface IWarnHistoryView extends IBaseView {

    public void getRecordsSucess(List<WarnDTO> list);

    public void getRecordsNull();

}
