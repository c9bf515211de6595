/*
 * Stores a list as Gson JSON in shared preferences, using KEY both as the preferences file name
 * and as the entry name inside it. Writes go through saveJsonString with a synchronous commit, and
 * reads treat a missing or blank entry as an empty list. savaDataOne reads the stored list,
 * appends one item and writes the whole list back through setDataList.
 */
package com.service.cmsh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesSaveListUtil {
    /**
     * 保存数据List<T>
     * @param <T>
     *
     */

    public static <T> void setDataList(Context context,String KEY, List<T> datalist) {
        if (null == datalist)
            return;
        // An empty list is stored as "", which getDataList later turns back into an empty
        // ArrayList. A null list leaves the stored value unchanged.
        if (datalist.size() == 0) {
            //为空的时候
            saveJsonString(context.getApplicationContext(), KEY, "");
            return;
        }
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        if (StringUtil.isEmpty(strJson))
            return;
        saveJsonString(context.getApplicationContext(), KEY, strJson);
    }

    public static <T> void ClearDataList(Context context,String KEY, List<T> datalist){
        if (null == datalist)
            return;
        // The stored entry is cleared only when the passed list has zero or one element; larger
        // lists and null leave storage as it is.
        if (datalist.size() == 1 || datalist.size() == 0) {
            //为空的时候
            saveJsonString(context.getApplicationContext(), KEY, "");
            return;
        }
    }

    /**
     * 获取List<T>
     *
     * @return
     */
    public static <T> List<T> getDataList(Context context,String KEY,Type type ) {
        String strJson = getJsonString(context.getApplicationContext(), KEY);
        if (StringUtil.isEmpty(strJson)) {
            return new ArrayList<T>();
        }
        // type must describe the whole list, e.g. new TypeToken<List<Foo>>(){}.getType(), so that
        // Gson builds Foo elements and not generic maps.
        return new Gson().fromJson(strJson,type);
    }

    /**
     * 添加单个元素
     *
     * @param context
     * @param KEY
     * @param t
     * @param <T>
     */
    public static <T> void savaDataOne(Context context, String KEY, T t) {
        if (null == t)
            return;
        // 先取出List<T>然后添加，再保存
        String strJson = getJsonString(context, KEY);
        List<T> datalist;
        if (StringUtil.isEmpty(strJson)) {
            datalist = new ArrayList<T>();
        } else {
            Gson gson = new Gson();
            datalist = gson.fromJson(strJson, new TypeToken<List<T>>() {
            }.getType());
        }
        datalist.add(t);
        setDataList(context, KEY, datalist);
    }
    /**
     * 本地数据读写
     */
    private static void saveJsonString(Context context, String KEY, String strJson) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putString(KEY, strJson);
        edit.commit();
    }

    /**
     * 取出json字符串
     */
    private static String getJsonString(Context context, String KEY) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return mySharedPreferences.getString(KEY, null);
    }
}
