/*
 * Implements the HTTP contract on the xUtils3 client. Each method builds RequestParams from the
 * URL and map, sends them through x.http(), and reposts replies and errors through myHandler
 * before calling ICallBack. A static token, read lazily from SharedPreferences and cleared by
 * clearToken or by an invalid-token error, goes out as the X-Token header in get, postCache and
 * postCache2; post and getCache send no token and skip the offline check. postCache and postCache2
 * send the map as a JSON body and can turn an error reply containing "500" into an onSuccess call.
 */
package com.service.cmsh.open.net.processor;

import android.os.Handler;
import android.util.Log;

import com.service.cmsh.common.utils.ContextUtil;
import com.service.cmsh.common.utils.NetUtil;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.open.net.ICallBack;
import com.service.cmsh.open.net.IHttpProcessor;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * http请求工具类的封装
 *
 */
public class Xutils3Processor implements IHttpProcessor {

    private final String TAG = "Xutils3Processor";
    /**
     * new Handler() binds to the Looper of the thread that constructs this processor, so
     * construction needs a thread with a Looper; every posted callback then runs on that thread.
     */
    private Handler myHandler = new Handler();

    /**
     * Shared by all instances and volatile, so a value written on one thread is visible on others.
     * While it is empty, each request that uses it re-reads the stored preference.
     */
    private volatile static String token = "";

    /**
     * 清除token的值
     */
    public static void clearToken() {
        // Both the field and the stored preference are cleared; clearing only the field would let
        // the next request reload the old token from preferences.
        token = "";
        SharedPreferencesUtil.saveString(ContextUtil.context, Constants.spLoginInfo, "token", "");
    }

    /**
     * GET with query parameters and the stored token; a cancelled request is only logged, and
     * callBack hears nothing about it.
     */
    @Override
    public void get(String url, Map<String, Object> map, final ICallBack callBack) {
        final RequestParams params = new RequestParams(url);
        // The offline check runs first, and its onFailed call is made directly on the caller's
        // thread, not through myHandler.
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            Log.e(TAG, "网络连接错误");
            callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        // Preferences are read only when the in-memory token is empty, so later requests reuse the
        // loaded value.
        if (StringUtil.isEmpty(token)) {
            token = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "token");
        }
        // With no token at all, the request still goes out, just without the X-Token header.
        if (!StringUtil.isEmpty(token)) {
            params.addHeader("X-Token", token);
        }
        // Each entry becomes a query parameter; a null or empty map sends the bare URL.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }

        x.http().get(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        Log.d(TAG, "onSuccess result==" + result);
                        // Posting through myHandler delivers the result on the Handler's thread,
                        // whatever thread xUtils used for this callback.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, "onError ex==" + ex.getMessage());
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The caller gets a fixed prefix plus the exception message, not
                                // the exception itself.
                                callBack.onFailed("请求错误:" + ex.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // Cancellation is only logged; callBack gets neither onSuccess nor
                        // onFailed.
                        Log.d(TAG, "onCancelled cex==" + cex.getMessage());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Form POST with no offline check and no token header.
     */
    @Override
    public void post(String url, Map<String, Object> map, final ICallBack callBack) {
        RequestParams params = new RequestParams(url);
        // Each entry becomes a body parameter, so xUtils sends the map as form fields.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        Log.d(TAG, "onSuccess result==" + result);
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, "onError ex==" + ex.getMessage());
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailed("请求错误:" + ex.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.d(TAG, "onCancelled cex==" + cex.getMessage());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * GET whose isCache flag controls whether a cached reply is used; no offline check and no
     * token header.
     */
    @Override
    public void getCache(String url, Map<String, String> map, final boolean isCache, final ICallBack callBack) {
        RequestParams params = new RequestParams(url);
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().get(params,
                new Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(final String result) {
                        // With isCache false, no cached reply is delivered or trusted.
                        if (isCache) {
                            Log.d(TAG, "onSuccess result==" + result);
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(result);
                                }
                            });
                        }
                        // Returning true tells xUtils to trust the cached copy and skip the
                        // network, so callBack gets only the cached reply; returning false makes
                        // it fetch, and onSuccess below delivers the fresh one.
                        return isCache;
                    }

                    @Override
                    public void onSuccess(final String result) {
                        Log.d(TAG, "onSuccess result==" + result);
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, "onError ex==" + ex.getMessage());
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailed("请求错误:" + ex.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.d(TAG, "onCancelled cex==" + cex.getMessage());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * JSON POST with cache control and token selection; errors are mapped to user messages, and a
     * "500" error body is delivered as success.
     */
    @Override
    public void postCache(String url, Map<String, String> map, final boolean isCache, final ICallBack callBack) {
        final RequestParams params = new RequestParams(url);
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            Log.e(TAG, "网络连接错误");
            callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        // A max age of 0 means any stored reply counts as expired; with isCache the reply stays
        // usable for 5000 ms.
        if (!isCache) {
            params.setCacheMaxAge(0);
        } else {
            params.setCacheMaxAge(5000);
        }
        params.addHeader("User-Agent", "Android");
        params.addHeader("Content-Type", "application/json");
        // Constants.tokenTemp takes precedence: when it is set, the static token is neither loaded
        // nor sent.
        if (!StringUtil.isEmpty(Constants.tokenTemp)) {
            params.addHeader("X-Token", Constants.tokenTemp);
        } else {
            if (StringUtil.isEmpty(token)) {
                token = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "token");
            }
            if (!StringUtil.isEmpty(token)) {
                params.addHeader("X-Token", token);
            }
        }
        // The whole map is serialised by JSONObject into the request body, so its values must be
        // types JSONObject can wrap.
        params.setAsJsonContent(true);
        params.setBodyContent(new JSONObject(map).toString());
        Log.e(TAG, "请求- params==" + params.toString());
        x.http().post(params,
                new Callback.CacheCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        Log.e(TAG, "回复- onSuccess result==" + result);
                        // An empty reply is dropped here, so neither onSuccess nor onFailed
                        // reaches the caller.
                        if (StringUtil.isEmpty(result)) return;
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable ex, boolean isOnCallback) {
                        Log.e(TAG, "onError ex==" + ex.getMessage());
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ex == null) return;
                                    String exMsg = ex.toString();
                                    Log.e(TAG, "exMsg==" + exMsg);
                                    // An error text naming an invalid token discards the in-memory
                                    // token, so it is not reused as it stands.
                                    if(exMsg.contains("Token不合法")){
                                        token = null;
                                    }
                                    // Any error text containing "500" is treated as carrying a
                                    // JSON reply: the text from the first "{" to the first "}" is
                                    // cut out, passed through StringUtil.parseStr and delivered as
                                    // onSuccess. For example, text ending {"code":1,"msg":"x"}
                                    // yields exactly that object, but a nested {"a":{"b":1}} is
                                    // cut to {"a":{"b":1}. A missing or misordered brace makes
                                    // substring throw, which the catch reports as a network error.
                                    if (exMsg.contains("500")) {
                                        String jieguo = exMsg.substring(exMsg.indexOf("{"), exMsg.indexOf("}") + 1);
                                        System.out.println("jieguo3==" + jieguo);
                                        String rst = StringUtil.parseStr(jieguo);
                                        callBack.onSuccess(rst);

                                    } else if (exMsg.startsWith("java.net.ConnectException")) {
                                        callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
                                    } else if (exMsg.startsWith("java.net.SocketTimeoutException")) {
                                        callBack.onFailed("请求超时，请检查您的手机是否正常联网");
                                    } else if (!StringUtil.isEmpty(exMsg)) {
                                        callBack.onFailed(exMsg);
                                    }
                                } catch (Exception exc) {
                                    // Any exception while interpreting the error, such as a
                                    // substring out of bounds, is reported with the generic
                                    // network message.
                                    callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.d(TAG, "onCancelled cex==" + cex.getMessage());
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public boolean onCache(final String result) {
                        // A null cached result is never delivered; the return value still depends
                        // on isCache alone, so with isCache true the network fetch is skipped even
                        // then.
                        if (isCache && result != null) {
                            Log.e(TAG, "回复(命中缓存)- onCache onSuccess result==" + result);
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(result);
                                }
                            });
                        }
                        return isCache;
                    }
                });

    }

    /**
     * Same flow as postCache (offline check, cache age, token choice, JSON body and error
     * mapping); only the map's value type is Object.
     */
    @Override
    public void postCache2(String url, Map<String, Object> map, final boolean isCache, final ICallBack callBack) {
        final RequestParams params = new RequestParams(url);
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            Log.e(TAG, "网络连接错误");
            callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        // As in postCache, 0 forces a fresh fetch and 5000 ms allows a recent cached reply.
        if (!isCache) {
            params.setCacheMaxAge(0);
        } else {
            params.setCacheMaxAge(5000);
        }
        params.addHeader("User-Agent", "Android");
        params.addHeader("Content-Type", "application/json");
        // tokenTemp wins over the stored token, as in postCache.
        if (!StringUtil.isEmpty(Constants.tokenTemp)) {
            params.addHeader("X-Token", Constants.tokenTemp);
        } else {
            if (StringUtil.isEmpty(token)) {
                token = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "token");
            }
            if (!StringUtil.isEmpty(token)) {
                params.addHeader("X-Token", token);
            }
        }
        params.setAsJsonContent(true);
        // Object values are wrapped by JSONObject, so nested maps and lists become nested JSON.
        params.setBodyContent(new JSONObject(map).toString());
        Log.e(TAG, "请求- params==" + params.toString());
        x.http().post(params,
                new Callback.CacheCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        Log.e(TAG, "回复- onSuccess result==" + result);
                        if (StringUtil.isEmpty(result)) return;
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable ex, boolean isOnCallback) {
                        Log.e(TAG, "onError ex==" + ex.getMessage());
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ex == null) return;
                                    String exMsg = ex.toString();
                                    Log.e(TAG, "exMsg==" + exMsg);
                                    // An invalid-token error drops the in-memory token, as in
                                    // postCache.
                                    if(exMsg.contains("Token不合法")){
                                        token = null;
                                    }
                                    // The same "500" extraction applies: the text from the first
                                    // "{" to the first "}" goes to onSuccess, and bad brace
                                    // positions fall into the catch.
                                    if (exMsg.contains("500")) {
                                        String jieguo = exMsg.substring(exMsg.indexOf("{"), exMsg.indexOf("}") + 1);
                                        System.out.println("jieguo3==" + jieguo);
                                        String rst = StringUtil.parseStr(jieguo);
                                        callBack.onSuccess(rst);

                                    } else if (exMsg.startsWith("java.net.ConnectException")) {
                                        callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
                                    } else if (exMsg.startsWith("java.net.SocketTimeoutException")) {
                                        callBack.onFailed("请求超时，请检查您的手机是否正常联网");
                                    } else if (!StringUtil.isEmpty(exMsg)) {
                                        callBack.onFailed(exMsg);
                                    }
                                } catch (Exception exc) {
                                    callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.d(TAG, "onCancelled cex==" + cex.getMessage());
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public boolean onCache(final String result) {
                        // Cached replies reach callBack only when isCache is set and the cached
                        // result is non-null.
                        if (isCache && result != null) {
                            Log.e(TAG, "回复(命中缓存)- onCache onSuccess result==" + result);
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(result);
                                }
                            });
                        }
                        return isCache;
                    }
                });
    }

    //构建RequestBody
    private RequestBody appendBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params == null || params.isEmpty()) return builder.build();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        return builder.build();
    }

}
