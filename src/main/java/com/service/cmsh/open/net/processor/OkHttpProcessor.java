/*
 * Sends the app's HTTP requests through one shared OkHttpClient and posts every result back to the
 * main thread through a Handler. get and getCache add the map entries as query parameters, and
 * post sends them as a form. postCache and postCache2 turn the whole map into one JSON body
 * through postJson, which also picks the token and turns network errors into readable messages.
 * get, post and getCache report through SimpleCallback, which counts only 2xx replies as success;
 * postJson also accepts a 500 reply that carries JSON.
 */
package com.service.cmsh.open.net.processor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.service.cmsh.common.utils.ContextUtil;
import com.service.cmsh.common.utils.NetUtil;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.open.net.ICallBack;
import com.service.cmsh.open.net.IHttpProcessor;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * okhttp 实现的 http 请求，与 Xutils3Processor 发同样的请求（请求头、JSON 请求体、token 规则相同），
 * 回调都投递到主线程。
 * OkHttp 不缓存 POST 回复，所以 isCache 不起作用，每次都向服务器请求。
 */
public class OkHttpProcessor implements IHttpProcessor {

    private final String TAG = "OkHttpProcessor";
    /**
     * Media type of the JSON body that postJson sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String NET_ERROR = "网络连接错误，请检查您的手机是否正常联网";
    private static final String TIMEOUT_ERROR = "请求超时，请检查您的手机是否正常联网";

    /**
     * Static, so all instances share one client and therefore one connection pool and one
     * dispatcher thread pool.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback it runs can update views directly.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper());

    /**
     * 已保存的登录 token
     */
    private String getSavedToken() {
        // Read on every request, so a token saved after sign-in is used at once; AppTest.signIn
        // writes this same key.
        return SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "token");
    }

    @Override
    public void get(String url, Map<String, Object> map, final ICallBack callBack) {
        // With no network, onFailed is called at once on the caller's thread, not posted through
        // myHandler like every later result.
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            Log.e(TAG, "网络连接错误");
            callBack.onFailed(NET_ERROR);
            return;
        }
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // String.valueOf sends a null value as the text "null".
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        String token = getSavedToken();
        // No X-Token header is added when no token has been saved.
        if (!StringUtil.isEmpty(token)) {
            builder.addHeader("X-Token", token);
        }
        // enqueue runs the call on OkHttp's own threads; SimpleCallback moves the result back to
        // the main thread.
        client.newCall(builder.build()).enqueue(new SimpleCallback(callBack));
    }

    @Override
    public void post(String url, Map<String, Object> map, final ICallBack callBack) {
        // 与 Xutils3Processor 相同：表单提交，不检查网络，不带 token
        Request request = new Request.Builder().url(url).post(appendBody(map)).build();
        client.newCall(request).enqueue(new SimpleCallback(callBack));
    }

    @Override
    public void getCache(String url, Map<String, String> map, boolean isCache, final ICallBack callBack) {
        // Sends no token and does no network check. isCache does not change the request.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        client.newCall(request).enqueue(new SimpleCallback(callBack));
    }

    @Override
    public void postCache(String url, Map<String, String> map, boolean isCache, final ICallBack callBack) {
        // postCache and postCache2 differ only in the map's value type; both are posted as the
        // same kind of JSON object.
        postJson(url, new JSONObject(map), callBack);
    }

    @Override
    public void postCache2(String url, Map<String, Object> map, boolean isCache, final ICallBack callBack) {
        postJson(url, new JSONObject(map), callBack);
    }

    /**
     * 整个 map 作为一个 JSON 对象提交；X-Token 优先用 Constants.tokenTemp，否则用已保存的 token
     */
    private void postJson(String url, JSONObject body, final ICallBack callBack) {
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            Log.e(TAG, "网络连接错误");
            callBack.onFailed(NET_ERROR);
            return;
        }
        // OkHttp replaces the Content-Type header with the body's media type, so
        // "application/json; charset=utf-8" is what goes out.
        Request.Builder builder = new Request.Builder().url(url)
                .addHeader("User-Agent", "Android")
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(JSON, body.toString()));
        // If tokenTemp is "abc", then "abc" is sent. If it is empty, the saved token is used. If
        // both are empty, no X-Token header goes out.
        String token = !StringUtil.isEmpty(Constants.tokenTemp) ? Constants.tokenTemp : getSavedToken();
        if (!StringUtil.isEmpty(token)) {
            builder.addHeader("X-Token", token);
        }
        Log.e(TAG, "请求- url==" + url + " body==" + body);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "onFailure e==" + e);
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ConnectException and SocketTimeoutException do not inherit from each
                        // other, so the order of these checks does not matter; any other
                        // IOException is reported with its toString.
                        if (e instanceof ConnectException) {
                            callBack.onFailed(NET_ERROR);
                        } else if (e instanceof SocketTimeoutException) {
                            callBack.onFailed(TIMEOUT_ERROR);
                        } else {
                            callBack.onFailed(e.toString());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read here on OkHttp's thread, so the main thread does no
                // I/O; body.string() also closes the reply.
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                final String result = readBody(response);
                Log.e(TAG, "回复- code==" + code + " result==" + result);
                // 空回复不回调
                if (StringUtil.isEmpty(result)) return;
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 与 Xutils3Processor 相同：500 回复里带的 JSON 也按结果交给调用方
                        if (ok || (code == 500 && result.contains("{"))) {
                            callBack.onSuccess(StringUtil.parseStr(result));
                        } else {
                            callBack.onFailed("请求错误:" + code + " " + result);
                        }
                    }
                });
            }
        });
    }

    /**
     * A reply with no body is treated as the empty string.
     */
    private String readBody(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        return body.string();
    }

    /**
     * 成功时回调回复内容，其它情况回调 "请求错误:" 加原因，都在主线程
     */
    private class SimpleCallback implements Callback {
        /**
         * The caller's callback, always run through myHandler on the main thread.
         */
        private final ICallBack callBack;

        SimpleCallback(ICallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            Log.d(TAG, "onFailure e==" + e.getMessage());
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Failures are not split by exception type here; the message goes out
                    // unchanged after the prefix.
                    callBack.onFailed("请求错误:" + e.getMessage());
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final boolean ok = response.isSuccessful();
            final int code = response.code();
            final String result = readBody(response);
            Log.d(TAG, "onResponse result==" + result);
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any non-2xx reply, a 500 included, counts as a failure here.
                    if (ok) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailed("请求错误:" + code + " " + result);
                    }
                }
            });
        }
    }

    //构建RequestBody
    private RequestBody appendBody(Map<String, Object> params) {
        // A null or empty map gives an empty form body; each value goes through String.valueOf.
        FormBody.Builder builder = new FormBody.Builder();
        if (params == null || params.isEmpty()) return builder.build();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }
}
