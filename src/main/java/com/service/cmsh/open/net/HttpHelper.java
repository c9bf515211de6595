/*
 * Forwards every IHttpProcessor call to the processor last given to init and holds no request
 * logic of its own, so the HTTP back end can be swapped in one place. init must run before any
 * request, since mIHttpProcessor starts null. getInstance lazily creates one shared instance
 * without synchronization.
 */
package com.service.cmsh.open.net;

import java.util.Map;

/**
 * Http请求的辅助类
 *
 */
public class HttpHelper implements IHttpProcessor {

    private static HttpHelper instance = null;

    public static HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * Static, so init may run before or after getInstance, and all callers share the one
     * processor.
     */
    private static IHttpProcessor mIHttpProcessor = null;

    private HttpHelper() {
    }

    public static void init(IHttpProcessor iHttpProcessor) {
        mIHttpProcessor = iHttpProcessor;
    }

    @Override
    public void get(String url, Map<String, Object> params, ICallBack callBack) {
        mIHttpProcessor.get(url, params, callBack);
    }

    @Override
    public void post(String url, Map<String, Object> params, ICallBack callBack) {
        mIHttpProcessor.post(url, params, callBack);
    }

    @Override
    public void getCache(String url, Map<String, String> params, boolean
            isCache, ICallBack callBack) {
        mIHttpProcessor.getCache(url, params, isCache, callBack);
    }

    @Override
    public void postCache(String url, Map<String, String> params, boolean isCache, ICallBack callBack) {
        mIHttpProcessor.postCache(url, params, isCache, callBack);
    }

    @Override
    public void postCache2(String url, Map<String, Object> params, boolean isCache, ICallBack callBack) {
        mIHttpProcessor.postCache2(url, params, isCache, callBack);
    }


}
