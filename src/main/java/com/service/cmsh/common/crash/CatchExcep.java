/*
 * Process-wide crash handler that CmshApp installs as the default. It logs the throwable, shows a
 * toast on a helper thread with its own Looper, waits two seconds, then restarts or ends the
 * process. A restart happens only when Constants allows it and the last restart time stored in
 * shared preferences is not too recent; otherwise finishProgram kills the process. The handler it
 * replaced is used only when handleException declines, which happens for a null throwable, and
 * only if such a handler exists.
 */
package com.service.cmsh.common.crash;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.service.cmsh.base.CmshApp;
import com.service.cmsh.common.utils.ContextUtil;
import com.service.cmsh.common.utils.DateUtil;
import com.service.cmsh.common.utils.FileUtil;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.config.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理。
 * <p>
 * 当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误信息.
 */
public class CatchExcep implements Thread.UncaughtExceptionHandler {

    public final String TAG = "crash";
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    CmshApp application;

    /**
     * 构造方法
     */
    public CatchExcep(CmshApp application) {
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable excep) {
        try {
            // mDefaultHandler was read in the constructor, which runs before CmshApp's set call,
            // so it is the handler being replaced, not this object.
            if (!handleException(excep) && mDefaultHandler != null) {
                //如果不处理异常,那就让系统默认的异常处理器处理即可.
                mDefaultHandler.uncaughtException(thread, excep);
            } else {
                // The pause gives the toast thread time to show before the process is restarted or
                // killed.
                Thread.sleep(2000);
                if (Constants.isCaughtExceptionRestartApp) {
                    //有些界面每次都会出现异常的,短时间内再次崩溃则不再重启
                    if (!isFastBootAgain()) {
                        Log.e(TAG, "快速重启 =============================================>");
                        // Recording the time before restarting means that a crash soon after the
                        // relaunch finds it and skips the restart.
                        SharedPreferencesUtil.saveString(ContextUtil.context, Constants.reboot_time, "lasttime", DateUtil.getNowDateSimpleString());
                        CmshApp.getInstance().restartApp();
                    }
                }
                // Not restarted (restart off, or a crash soon after the last one): the process ends,
                // as the toast says.
                application.finishProgram();
            }
        } catch (Exception e) {
            // Failures inside this handler, including an interrupted sleep, are only logged.
            Log.e(TAG, "error : ", e);
        }
    }

    /**
     * 判断距上次重启是否过短.
     */
    private boolean isFastBootAgain() {
        String lasttime = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.reboot_time, "lasttime");
        if (!StringUtil.isEmpty(lasttime)) {
            try {
                // Each timestamp is split at its first underscore into a date part and a time
                // part. A value with no underscore gives a one-element array, so reading index 1
                // throws.
                String[] nowTime = DateUtil.getNowDateSimpleString().split("_", 2);
                String[] lastTime = lasttime.split("_", 2);
                // Example: same date part, time parts parsing to 1203 and 1201, difference 2,
                // below 5, so true and no restart. A difference of 5 or more, or a different date
                // part, gives false.
                if (!nowTime[0].equals(lastTime[0])) {
                    //年月日不同
                    return false;
                } else if (Integer.parseInt(nowTime[1]) - Integer.parseInt(lastTime[1]) >= 5) {
                    return false;
                }
            } catch (Exception e) {
                //ignore, 不是数字的时候,会转换异常.
            }
            // Parse and index failures also end here, so an unreadable stored value blocks the
            // restart.
            return true;
        } else {
            //第一次
            return false;
        }
    }

    /**
     * 自定义错误处理,收集错误信息.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable e) {
        if (e == null) {
            return false;
        }
        //打印再现场
        if (Constants.isPrintExcep) printExcep(e);

        // A Toast needs a thread with a Looper, and the crashing thread cannot be relied on to
        // process it, so a new thread prepares and runs its own.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                if (Constants.isPrintExcepTip) {
                    Toast.makeText(application.getApplicationContext(), "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                }
                // loop() does not return here; the thread lasts until the process ends.
                Looper.loop();
            }

        }.start();

        // Every non-null throwable is handled, so the previous handler is not consulted for it.
        return true;
    }


    private void printExcep(final Throwable e) {
        // Appending an empty string turns a null message or cause into the text "null" before it
        // is logged.
        Log.e(TAG, e.getMessage() + "");
        Log.e(TAG, e.getCause() + "");
        Log.e(TAG, e.toString() + "");
        e.printStackTrace();
        StringBuffer sb = new StringBuffer();

        StringWriter writer = new StringWriter();

        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);

        // Each cause's own trace is appended after the full trace of e, which already contains its
        // Caused by sections.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.flush();
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        String message = sb.toString();
        Log.e(TAG, message);
        System.out.print(message);

        //写入 SD 卡
        if (Constants.isPrintExcepToSDCARD) {
            // Logcat and System.out receive the message regardless of this flag.
            FileUtil.writeCrashLogToSDCard(message);
        }
    }
}
