/*
 * Receives the result of getData: the loaded entries on success, or a message on failure.
 */
package com.service.cmsh.common.custview.cityList.getdata;

import com.service.cmsh.common.custview.cityList.bean.RvRet;

import java.util.List;

public interface IGetDataCallBack {
    void onSuccess(List<RvRet> rvRets);
    void onFailed(String msg);
}
