/*
 * Contract for a swappable HTTP back end: plain GET and POST, plus variants whose isCache flag
 * decides whether a cached reply may be used; every outcome is reported through an ICallBack.
 */
package com.service.cmsh.open.net;

import java.util.Map;

/**
 * http请求管理的实现类的接口
 *
 */
public interface IHttpProcessor {

    void get(String url, Map<String, Object> map, ICallBack callBack);

    void post(String url, Map<String, Object> map, ICallBack callBack);

    void getCache(String url, Map<String, String> map, boolean isCache, ICallBack callBack);

    void postCache(String url, Map<String, String> map, boolean isCache, ICallBack callBack);

    void postCache2(String url, Map<String, Object> map, boolean isCache, ICallBack callBack);

}
