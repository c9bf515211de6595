/*
 * Loads images into views through the xUtils image loader, builds preset display options,
 * compresses bitmaps to JPEG files under a size target, and uploads an image file as a multipart
 * POST. Display calls first check connectivity and show a toast instead of loading when offline.
 * Both compress methods recycle the bitmap they were given, so the caller must not draw or reuse
 * it afterwards. uploadFile sends the login token saved in shared preferences, and on a good reply
 * shows the returned URL in the given view before handing it to the caller's callback.
 */
package com.service.cmsh.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.service.cmsh.R;
import com.service.cmsh.common.enums.URLEnum;
import com.service.cmsh.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用xutils实现
 */
public class ImageUtilXutils {
    /**
     * With null options the loader's default settings are used. The network check runs before any
     * binding, so an offline call leaves the view untouched.
     */
    public synchronized static void displayImage(ImageView imageView, String imgURL, ImageOptions imageOptions) {
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            ToastUtil.show("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        if (imageOptions == null) {
            x.image().bind(imageView, imgURL);
        } else {
            x.image().bind(imageView, imgURL, imageOptions);
        }
    }

    public static void displayImage(ImageView imageView, String imgURL) {
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            ToastUtil.show("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        x.image().bind(imageView, imgURL);
    }

    /**
     * 获取ImageOptions（头像功能;圆形）
     *
     * @return
     */
    public static ImageOptions Head_getImageOptions() {
        // DensityUtil.dip2px turns density-independent units into pixels, so the image is sized to
        // 120 by 120 dp on any screen before being cropped to a circle.
        return new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                // 设置显示圆形图片
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }
    /**
     * 获取ImageOptions（聊天界面头像功能;圆形）
     *
     * @return
     */
    public static ImageOptions Chat_Head_getImageOptions() {
        return new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40))
                // 设置显示圆形图片
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    /**
     * 获取ImageOptions(聊天信息；长方形)
     * @return
     */
    public static ImageOptions Chat_getImageOptions() {
        // A 120 by 80 dp rectangle; if loading fails the view shows the tupianfail drawable.
        return new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(80))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.tupianfail)
                .build();
    }


    /**
     * 用于压缩图片大小
     *
     * @param image
     * @param maxKb:传入大约多少kb;注意 小于10kb时候 返回图片会大于maxKb
     * @return
     */
    public static File compressImage2(Bitmap image, String out_path, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality drops by 10 per pass, so there are at most ten re-encodes, from 90 down to 0,
        // and the quality 0 output is kept even if it is still too large. Size is counted in whole
        // kilobytes by integer division: with maxKb 100, a 103423-byte result reads as 100 and
        // stops the loop.
        while ((baos.toByteArray().length / 1024) > maxKb && options > 0) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        File file = new File(out_path);
        // Write errors are only printed, and the File is returned either way, so the return value
        // does not show whether the contents were written.
        try {
            FileOutputStream out = new FileOutputStream(file);
            try (out) {
                out.write(baos.toByteArray());
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The JPEG bytes already sit in baos, so the bitmap's pixel memory can be freed here; the
        // caller's Bitmap is unusable after this.
        recycleBitmap(image);
        return file;
    }

    /**
     * 用于压缩图片大小
     *
     * @param image
     * @param maxKb:传入大约多少kb;注意 小于10kb时候 返回图片会大于maxKb
     * @return
     */
    public static File compressImage(Bitmap image, String fileName, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while ((baos.toByteArray().length / 1024) > maxKb && options > 0) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Output goes to a cmsh folder at the root of external storage, which is created if it is
        // missing. mkdir makes only that one level.
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirFile = new File(storage, "cmsh");//保存的文件夹位置
        if (dirFile.exists() == false) {
            dirFile.mkdir();
        }
        File file = new File(dirFile.getAbsoluteFile(), fileName);//保存的图片名字
        try {
            FileOutputStream out = new FileOutputStream(file);
            try (out) {
                out.write(baos.toByteArray());
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        recycleBitmap(image);
        return file;
    }

    /**
     * 回收.
     */
    private static void recycleBitmap(Bitmap... bitmaps) {
        // Null entries and bitmaps that are already recycled are skipped, so a second call on the
        // same bitmap does nothing.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }


    /**
     * 上传选择的本地图片或拍照图片到服务器
     *
     * @param file
     * @param username
     * @param imageView
     */
    public static void uploadFile(final Callback.CommonCallback<String> callback, Context context, File file, final String username, final ImageView imageView, final ImageOptions imageOptions) {
        // The upload address comes from URLEnum.updateImg. The token header is added only when a
        // non-blank token is stored, because getValString returns "" for a missing key.
        RequestParams params = new RequestParams(URLEnum.updateImg.getUrl());
        params.setCacheMaxAge(5000);
        params.addHeader("User-Agent", "Android");
        String token = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "token");
        if (!StringUtil.isEmpty(token)) {
            params.addHeader("X-Token", token);
        }

        params.addBodyParameter("username", username);
        params.setMultipart(true);
        // In multipart mode, username and the file go as separate form parts, with the file
        // labelled image/jpeg.
        params.addBodyParameter("file", file, "image/jpeg");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("head", "服务器回复 result: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when code is missing or not numeric, so such replies take the
                    // upload-failed branch. Any other value, such as 1, counts as success. data is
                    // then read as text and parsed again, which works whether the server sends it
                    // as an object or as an encoded string.
                    int code = jsonObject.optInt("code");
                    Log.e("head", "code: " + code);
                    if (code == 0) {
                        ToastUtil.show("上传头像失败");
                    } else if (code == -1) {
                        ToastUtil.show("服务器错误");
                    } else {
                        JSONObject data = new JSONObject(jsonObject.optString("data"));
                        String url = StringUtil.parseStr(data.optString("headUrl"));
                        Log.e("head", "url: " + url);

                        // callback.onSuccess runs only when a non-blank URL comes back. Error
                        // codes reach the caller only through onFinished, JSON errors through onError.
                        if (!StringUtil.isEmpty(url)) {
                            displayImage(imageView, url, imageOptions);
                            callback.onSuccess(url);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is passed on as an error with isOnCallback true, marking
                    // it as raised inside the success handler.
                    callback.onError(e, true);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Each transport error also shows the upload-failed toast before it is forwarded.
                ToastUtil.show("上传头像失败");
                Log.e("head", "error: " + ex.getMessage());
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }
    /**
     * 获取ImageOptions（用于banner）
     *
     * @return
     */
    public static ImageOptions Banner_getImageOptions() {
        return new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
    }
}
