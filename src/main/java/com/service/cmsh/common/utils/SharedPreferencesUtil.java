/*
 * Reads and writes single string, int and boolean values in a named shared preferences file,
 * always opened through the application context in private mode. Each save commits synchronously.
 * A missing key reads as "" for strings, -1 for ints and false for booleans, so a stored -1 or
 * false looks the same as an absent entry.
 */
package com.service.cmsh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static void saveString(Context context, String spName, String key, String value) {
        SharedPreferences msp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = msp.edit();
        edt.putString(key, value);
        // commit blocks until the value is written, so a read right after sees it.
        edt.commit();
    }

    public static void saveInt(Context context, String spName, String key, int value) {
        SharedPreferences msp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = msp.edit();
        edt.putInt(key, value);
        edt.commit();
    }
    public static void saveBoolean(Context context, String spName, String key, boolean value) {
        SharedPreferences msp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = msp.edit();
        edt.putBoolean(key, value);
        edt.commit();
    }


    public static String getValString(Context context, String spName, String key) {
        SharedPreferences msp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        return msp.getString(key, "");
    }

    public static int getValInt(Context context, String spName, String key) {
        SharedPreferences msp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        return msp.getInt(key, -1);
    }
    public static boolean getValBoolean(Context context, String spName, String key) {
        SharedPreferences msp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        return msp.getBoolean(key, false);
    }

}
