/*
 * Saves any Java-serializable object, such as a bean or a list, in shared preferences by turning
 * it into text, and reads it back the same way. serialize writes the object with
 * ObjectOutputStream, maps each byte to one ISO-8859-1 character and URL-encodes the result;
 * deSerialization reverses both steps. As in the list helper, KEY names both the preferences file
 * and the entry.
 */
package com.service.cmsh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SharedPreferencesSaveObjectUtil {

    //   本地保存Object对象 Object可以是List<T> ，可以是bean类
    public static void saveObject2Sp(Context context, String KEY, Object object) throws IOException {
        saveObject(context, KEY, serialize(object));
    }

    // 获取 Object 或者 List<T>
    public static Object getObjectFromSp(Context context, String KEY) throws IOException,
            ClassNotFoundException {
        // A missing entry, or one read as blank, gives null instead of an exception.
        String strJson = getObject(context, KEY);
        if (StringUtil.isEmpty(strJson)) {
            return null;
        }
        return deSerialization(strJson);
    }

    //  序列化 Object 并编码成string
    private static String serialize(Object object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        // ISO-8859-1 maps each of the 256 byte values to exactly one character, so the bytes
        // survive the round trip. URL encoding then keeps control and high characters out of the
        // stored string; for example, byte 0xAC becomes %C2%AC.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    // 反序列化出 Object
    private static Object deSerialization(String str) throws IOException,
            ClassNotFoundException {
        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        Object object = objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return object;
    }

    /**
     * 本地数据读写
     */
    private static void saveObject(Context context, String KEY, String strJson) {
        // A blank string is skipped, leaving any earlier value in place.
        if (StringUtil.isEmpty(strJson))
            return;
        SharedPreferences mySharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putString(KEY, strJson);
        edit.commit();
    }

    /**
     * 取出json字符串
     */
    private static String getObject(Context context, String KEY) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return mySharedPreferences.getString(KEY, null);
    }
}
