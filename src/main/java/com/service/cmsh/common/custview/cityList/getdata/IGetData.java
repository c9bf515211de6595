/*
 * Fetches a list of entries and reports the outcome through the supplied callback.
 */
package com.service.cmsh.common.custview.cityList.getdata;

public interface IGetData {
    public void  getData(IGetDataCallBack iGetDataCallBack);
}
