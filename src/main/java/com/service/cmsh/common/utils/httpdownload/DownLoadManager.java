/*
 * Drives one download through a bound HttpDownLoadService. The constructor starts binding at once,
 * and onServiceConnected immediately starts the download with whatever url, path and callback the
 * fields hold. setUpdateLoad therefore has to be called before the connection arrives. Cancelling
 * stops the service's current request and then releases the binding.
 */
package com.service.cmsh.common.utils.httpdownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class DownLoadManager {
    String TAG = DownLoadManager.class.getSimpleName();

    public HttpDownLoadService mService;
    /**
     * Changed only by the connection callbacks; every call into mService is guarded by it.
     */
    public boolean mBound = false;
    String url;
    String saveFilePath;
    DownLoadProgressCallback downLoadProgressCallback;
    /**
     * 定义了与服务端进行交互的接口
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        /**
         * 当与服务端连接成功时调用
         * @param className:绑定服务的类名
         * @param service：Service中onBind()返回的IBinder对象
         */
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast holds only for a service in the same process whose onBind returns
            // LocalBinder.
            HttpDownLoadService.LocalBinder binder = (HttpDownLoadService.LocalBinder) service;

            //获取到Service中的实例对象，这样就可以调用Service中的方法了
            mService = binder.getService();
            mBound = true;
            Log.d(TAG, "服务绑定成功...");
            // Starting here ties the download to a successful bind; no other path in this class
            // calls startDownLoad.
            startDownLoad();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
            Log.d(TAG, "服务绑定失败...");

        }
    };
    private Context activity;

    public DownLoadManager(Context activity) {
        this.activity = activity;
        startDownLoadService();
    }

    public void setUpdateLoad(String url, String saveFilePath, DownLoadProgressCallback downLoadProgressCallback){
        this.url = url;
        this.saveFilePath = saveFilePath;
        this.downLoadProgressCallback = downLoadProgressCallback;

    }
    private void startDownLoad(){
        if (mBound && null != mService){
            mService.startDownLoad(url, saveFilePath,downLoadProgressCallback);
        }

    }
    public void cancleDownLoad(){
        if (mBound && null != mService){
            mService.cancelDownLoad();
            // Releasing the connection after cancelling allows the auto-created service to be
            // destroyed once no other client is bound to it.
            unBindService();
        }
    }

    /**
     * 绑定服务，绑定成功后会执行回调ServiceConnection中的onServiceConnected方法。
     */
    private void startDownLoadService() {
        if (mBound){
            return;
        }
        Intent intent = new Intent(activity, HttpDownLoadService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the result arrives later and
        // asynchronously on mConnection.
        activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

    }

    private void unBindService() {
        try {
            if (mBound) {
                //已绑定时执行解绑服务的操作
                activity.unbindService(mConnection);
            }
        } catch (IllegalArgumentException e) {
        }
    }
}
