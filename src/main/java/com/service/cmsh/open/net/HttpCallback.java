/*
 * Adapts the raw-string ICallBack to a typed one: each non-empty reply is parsed as a JSON object
 * and passed to the abstract onSuccess(Result). Empty or unparseable replies are only logged and
 * dropped, so neither onSuccess nor onFailed fires for them.
 */
package com.service.cmsh.open.net;

import android.util.Log;

import com.service.cmsh.common.utils.StringUtil;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求数据回调包装器
 */
public abstract class HttpCallback<Result> implements ICallBack {

    private static final String TAG = "HttpCallback";

    @Override
    public void onSuccess(String result) {
        if (StringUtil.isEmpty(result)) return;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        if (jsonObject == null) return;
        // The cast is unchecked, so Result must be JSONObject or one of its supertypes, or the
        // subclass's onSuccess fails with ClassCastException.
        onSuccess((Result) jsonObject);
    }

    private Class<?> analysisClzzInfo(Object object) {
        return (Class<?>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    abstract public void onSuccess(Result result);
}
