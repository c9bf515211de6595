/*
 * Keeps an append-only crash log under the app's external files directory and deletes files by
 * name prefix. Writing goes through the global ContextUtil.context, so ContextUtil.init must
 * already have run; clearing takes an explicit Context. Failures are logged, never thrown.
 */
package com.service.cmsh.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件工具类：崩溃日志的写入和清理、按前缀删除文件
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 崩溃日志文件：应用外部存储目录 cmsh/crash.log
     */
    private static File getCrashLogFile(Context context) {
        // The cmsh folder under the app-specific external directory is created on first use.
        File dir = new File(context.getExternalFilesDir(""), "cmsh");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "crash.log");
    }

    /**
     * 追加一条崩溃日志，每条前面带上发生时间
     */
    public static void writeCrashLogToSDCard(String message) {
        File file = getCrashLogFile(ContextUtil.context);
        FileWriter writer = null;
        try {
            // true opens in append mode, so entries pile up until clearcrashLogFile deletes the
            // file.
            writer = new FileWriter(file, true);
            writer.write("==== " + DateUtil.getNowDateString2() + " ====\n");
            writer.write(message);
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "写入崩溃日志失败: " + e.getMessage());
        } finally {
            // Closing in finally releases the file even when a write fails partway.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * 删除崩溃日志文件
     */
    public static void clearcrashLogFile(Context context) {
        File file = getCrashLogFile(context);
        // A missing file counts as already cleared; only a failed delete is logged.
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "清理崩溃日志失败: " + file.getAbsolutePath());
        }
    }

    /**
     * 删除文件名以 prefix 开头的文件：path 是目录时删除其中匹配的文件，是文件时匹配则删除它本身
     */
    public static void deleteFile(String path, String prefix) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Only direct children are checked. Subdirectories and their contents are left alone, and
        // the result of delete is ignored.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error or when access is denied.
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(prefix)) {
                    f.delete();
                }
            }
        } else if (file.isFile() && file.getName().startsWith(prefix)) {
            file.delete();
        }
    }
}
