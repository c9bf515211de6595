/*
 * Gives the same string and int preferences access as SharedPreferencesUtil, but takes its context
 * from the static ContextUtil.context, so that field must be set before any call. Each save
 * commits synchronously.
 */
package com.service.cmsh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {


    public static void save(String spName, String key, String value) {
        SharedPreferences msp = ContextUtil.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = msp.edit();
        edt.putString(key, value);
        edt.commit();
    }

    public static String get(String spName, String key) {
        SharedPreferences msp = ContextUtil.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Without a default, a missing key reads as "", the same as an empty saved string.
        return msp.getString(key, "");
    }

    public static String get(String spName, String key, String defaultValue) {
        SharedPreferences msp = ContextUtil.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return msp.getString(key, defaultValue);
    }

    public static void saveInt(String spName, String key, int value) {
        SharedPreferences msp = ContextUtil.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = msp.edit();
        edt.putInt(key, value);
        edt.commit();
    }

    public static int getInt(String spName, String key, int defaultValue) {
        SharedPreferences msp = ContextUtil.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Unlike SharedPreferencesUtil.getValInt, the caller chooses what a missing key returns.
        return msp.getInt(key, defaultValue);
    }

}
