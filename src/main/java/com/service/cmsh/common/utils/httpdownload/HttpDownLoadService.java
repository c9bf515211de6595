/*
 * Bound service that runs downloads with the xUtils HTTP client and relays its callbacks to a
 * DownLoadProgressCallback. Clients reach the instance through LocalBinder, call startDownLoad
 * with a URL, target path and callback, and may stop the download with cancelDownLoad; destroying
 * the service cancels as well. Only the most recent request's Cancelable is stored, so cancelling
 * reaches just the latest started download.
 */
package com.service.cmsh.common.utils.httpdownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpDownLoadService extends Service {

    private static String TAG = HttpDownLoadService.class.getSimpleName();
    /**
     * One binder per service instance, so every bound client receives the same object.
     */
    private final IBinder mBinder = new LocalBinder();
    private Callback.Cancelable cancelable;
    // One executor for every download of the service, not a new pool per start.
    private final PriorityExecutor executor = new PriorityExecutor(2, true);
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public HttpDownLoadService getService() {
            // Hands out the outer service object directly, which works only for clients in the
            // same process.
            return HttpDownLoadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate...");
        context = this;
    }


    public void startDownLoad(String url, String saveFilePath,
                              DownLoadProgressCallback downLoadProgressCallback) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);//开启断点续传，如果中断下次会继续接着下载
        params.setAutoRename(false);//不自动重命名
        // With auto-rename off, the download is saved under exactly this path.
        params.setSaveFilePath(saveFilePath);
        //设置执行器
        params.setExecutor(executor);
        //设置是否立即取消下载
        params.setCancelFast(true);
        // The request runs on the shared executor, and each callback below logs the current thread
        // name as xUtils reports that stage.
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(CancelledException cex) {
                Log.i(TAG, "取消" + Thread.currentThread().getName());
                downLoadProgressCallback.onCancelled();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "onError: 失败" + Thread.currentThread().getName());
                downLoadProgressCallback.onLoadFail();

            }

            @Override
            public void onFinished() {
                Log.i(TAG, "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
                downLoadProgressCallback.onCancelled();
            }

            @Override
            public void onSuccess(File result) {
                Log.i(TAG, "下载成功的时候执行" + Thread.currentThread().getName());
                downLoadProgressCallback.onLoadSuccess(result);

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is reported only while bytes are arriving and the total is known; total
                // > 0 also prevents division by zero. For example, 512 of 2048 bytes gives
                // 512*100/2048 = 25. Multiplying before dividing, in long arithmetic, keeps small
                // fractions from truncating to 0.
                if (isDownloading && total > 0) {
                    Log.i(TAG, "下载中,会不断的进行回调:" + Thread.currentThread().getName());
                    downLoadProgressCallback.onLoadProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onStarted() {
                Log.i(TAG, "开始下载的时候执行" + Thread.currentThread().getName());
                downLoadProgressCallback.onLoadStart();

            }

            @Override
            public void onWaiting() {
                // This stage is only logged; the client callback receives no waiting event.
                Log.i("tag", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());
            }
        });
    }

    /**
     * 取消下载
     */
    public void cancelDownLoad(){
        // Does nothing before the first startDownLoad, and also after onDestroy has cleared the
        // handle.
        if (cancelable != null){
            cancelable.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDownLoad();
        // Clearing the handle after cancelling makes any later cancel call on this instance do
        // nothing.
        cancelable = null;
    }
}
