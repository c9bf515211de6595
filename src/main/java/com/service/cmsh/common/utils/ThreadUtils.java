/*
 * Runs work on the Android main thread.
 */
package com.service.cmsh.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具类
 */
public class ThreadUtils {

    /**
     * 在主线程执行：已在主线程时直接执行，否则投递到主线程
     */
    public static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posting is asynchronous: called from a background thread, the method returns before
            // the runnable has run.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
