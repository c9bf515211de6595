/*
 * Receives a download's lifecycle events from HttpDownLoadService: start, percentage progress,
 * success with the saved file, failure or cancellation.
 */
package com.service.cmsh.common.utils.httpdownload;

import java.io.File;

public interface DownLoadProgressCallback {
    void onLoadProgress(int progress);//进度回调
    void onLoadFail();
    void onLoadSuccess(File file);
    void onLoadStart();

    void onCancelled();
}
