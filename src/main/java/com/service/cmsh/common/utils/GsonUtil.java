/*
 * Converts between JSON text and objects or lists with Gson, treating null and empty input as a
 * blank result rather than an error. Serializers return "" for null input, and readers return null
 * for text that StringUtil.isEmpty calls blank.
 */
package com.service.cmsh.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    /**
     * List集合转json
     */
    public static <T> String list2JsonStr(List<T> list) {
        // Null and empty lists both give "", so passing that result to jsonStr2List returns null,
        // not an empty list.
        if (list == null)
            return "";
        if (list.size() == 0)
            return "";
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * json转List集合
     */
    public static <T> List<T> jsonStr2List(String jsonstr, Class<T> clazz) {
        if (StringUtil.isEmpty(jsonstr)) {
            return null;
        }
        List<T> dataList = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Any failure, whether here or while binding an element in the loop, is only printed,
            // and the list built so far is returned. A bad input therefore gives an empty or
            // partial list instead of null.
            JsonArray jsonArray = parser.parse(jsonstr).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                T model = gson.fromJson(element, clazz);
                dataList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * bean转 json
     */
    public static String obj2JsonStr(Object obj) {
        if (obj == null)
            return "";
        Gson gson = new Gson();
        return gson.toJson(obj);
    }


    /**
     * bean对象空属性也保存
     */
    public static String obj2JsonStrNulls(Object obj) {
        if (obj == null)
            return "";
        // serializeNulls writes null fields as explicit null entries, which obj2JsonStr leaves
        // out.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(obj);
    }

    /**
     * json转bean
     */
    public static <T> T jsonStr2Obj(String jsonstr, Class<T> clazz) {
        if (StringUtil.isEmpty(jsonstr)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonstr, clazz);
    }
}
