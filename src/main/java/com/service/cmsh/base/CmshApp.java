/*
 * Application subclass that, on process start, sets up xUtils, chooses the Xutils3 processor for
 * HttpHelper, initialises ContextUtil and installs CatchExcep as the default uncaught-exception
 * handler. It keeps a static instance for getInstance, a list of activities passed to addActivity,
 * and two in-memory shared values: a ServiceNumDTO and an alarm count. restartApp schedules
 * MainActivity through AlarmManager two seconds ahead, finishes the listed activities, then kills
 * its own process so that the alarm relaunches the app.
 */
package com.service.cmsh.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.service.cmsh.common.crash.CatchExcep;
import com.service.cmsh.common.utils.ContextUtil;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.main.bean.ServiceNumDTO;
import com.service.cmsh.open.net.HttpHelper;
import com.service.cmsh.open.net.processor.OkHttpProcessor;
import com.service.cmsh.open.net.processor.Xutils3Processor;

import java.util.ArrayList;

import org.xutils.x;

public class CmshApp extends Application {

    private static CmshApp mInstance;
    /**
     * Holds strong references: an activity added here stays reachable until removeActivity is
     * called with it.
     */
    private ArrayList<Activity> listActivity = new ArrayList<>();

    private ServiceNumDTO dto;
    private int deviceAlarmNum = 0;    //设备报警数

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object for anything reached afterwards; before
        // onCreate runs it returns null.
        mInstance = this;
        initXutils();
        initHttpProcessor("Xutils3");
        ContextUtil.init(this);
        // Runs last, so CatchExcep records as the previous default whatever handler existed before
        // this point.
        startCachException();
    }

    //获取应用的context
    public static CmshApp getInstance() {
        return mInstance;
    }

    public void addActivity(Activity act) {
        listActivity.add(act);
    }

    public void removeActivity(Activity act) {
        listActivity.remove(act);
    }

    public void finishActivity() {
        // Entries are not removed here; the list shrinks only through removeActivity.
        for (Activity act : listActivity) {
            act.finish();
        }
    }

    private void startCachException() {
        unCeinit();
    }

    //注释掉这个方法,未捕获异常则系统默认捕获
    public void unCeinit() {
        Thread.setDefaultUncaughtExceptionHandler(new CatchExcep(this));
    }

    /**
     * 重启app
     */
    public void restartApp() {
        //闹铃启动
        Intent intent = new Intent(mInstance.getApplicationContext(), MainActivity.class);//MainActivity.class为第一个启动的Activity
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK makes
        // MainActivity the only activity of the new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with the same intent resolves to the same PendingIntent on each call.
        PendingIntent restartIntent = PendingIntent.getActivity(mInstance.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) mInstance.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device, so the relaunch then waits
        // for the next wake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent); // 2秒钟后重启应用
        //销毁其他所有activity
        finishActivity();

        //杀死该应用进程
        Context context = mInstance.getApplicationContext();
        String packageName = mInstance.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // killBackgroundProcesses acts only on background processes of this package; the running
        // process is ended by finishProgram next.
        activityManager.killBackgroundProcesses(packageName);
        finishProgram();

        //清理垃圾
        System.gc();
    }

    /**
     * 结束应用
     */
    public void finishProgram() {
        android.os.Process.killProcess(android.os.Process.myPid());   //获取PID
        // Runs only if killProcess returns before the process dies.
        System.exit(0);
    }

    private void configUnits() {
    }


    private void initAutoSize() {
        configUnits();
    }

    private void initXutils() {
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }


    /**
     * 初始化网络传输框架
     * (可以切换Xutils3和okhttp)
     */
    private void initHttpProcessor(String net) {
        // Matching is exact and case-sensitive; Volley or any unknown name leaves HttpHelper
        // without a processor from this method. onCreate passes Xutils3.
        if (net.equals("OkHttp")) {
            HttpHelper.init(new OkHttpProcessor());
        } else if (net.equals("Xutils3")) {
            HttpHelper.init(new Xutils3Processor());
        } else if (net.equals("Volley")) {
            // Volley 未设置处理器
        }
    }



    /**
     * 返回当前底部有没有虚拟键盘
     *
     * @return true为虚拟键盘显示没有被隐藏
     */
    public boolean isNavigationBarShow(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics rea = new DisplayMetrics();
        display.getRealMetrics(rea);
        int screenHeight = rea.heightPixels;
        int screenWidth = rea.widthPixels;
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        // A gap above 110 pixels between the real and the usable size, in either dimension, counts
        // as a navigation bar. Example: real height 2340 and usable height 2208 differ by 132, so
        // the result is true; a gap of 100 in both dimensions gives false.
        return (screenHeight - heightPixels) > 110 || (screenWidth - widthPixels) > 110;
    }


    public void setServiceNumDTO(ServiceNumDTO serviceNumDTO) {
        this.dto = serviceNumDTO;
    }

    public ServiceNumDTO getServiceNumDTO() {
        return dto;
    }

    /**
     * The value lives only in this process and starts again at 0 after a restart.
     */
    public void setDeviceAlarmNum(int num) {
        this.deviceAlarmNum = num;
    }

    public int getDeviceAlarmNum() {
        return deviceAlarmNum;
    }
}
