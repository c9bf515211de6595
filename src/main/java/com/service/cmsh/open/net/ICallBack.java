package com.service.cmsh.open.net;

/**
 * HTTP网络请求回调
 *
 */

public interface ICallBack {

    /**
     * 请求成功时返回的数据
     *
     * @param result 结果数据
     */
    void onSuccess(String result);


    /**
     * Receives a text message explaining why the request did not produce a result.
     */
    void onFailed(String errMsg);

}
