/*
 * Callbacks the after-service presenter makes on its view: one with a non-empty list of records,
 * one when no records came back.
 */
package com.service.cmsh.moudles.user.afterservice;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.afterservice.bean.AfterServiceDTO;

import java.util.List;

public interface IAfterServiceView extends IBaseView {

    /**
     * 获取售后问题集合成功
     * @param afterServiceDTOList 售后问题集合
     */
    void getAfterServiceSucess(List<AfterServiceDTO> afterServiceDTOList);

    /**
     * 获取售后问题集合为空
     */
    void getAfterServiceNull();
}
