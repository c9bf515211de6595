/*
 * Opens the gallery picker and the camera and turns their results into file paths under
 * getExternalFilesDir("")/cmsh. The single shared instance keeps the last camera file path and Uri
 * until the caller handles the result. A second capture before that result arrives replaces them.
 * parseApiImagePath copies gallery picks into the same folder, so later steps can build a
 * FileProvider Uri with getFileUri, which needs ContextUtil.init first.
 */
package com.service.cmsh.common.utils.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.service.cmsh.common.utils.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、选图工具类。图片都放在 getExternalFilesDir("")/cmsh 下，经 FileProvider
 * (com.service.cmsh.provider) 交给相机和裁剪页面。
 * 选图用请求码 1，拍照用请求码 2（PersonalInfoActivity 按此区分结果）。
 */
public class PhotoQUtil {

    /**
     * Must equal the authority of the FileProvider the app registers, or getUriForFile fails.
     */
    private static final String AUTHORITY = "com.service.cmsh.provider";
    private static final int SELECT_PICTURE_REQUEST_CODE = 1;
    private static final int TAKE_PICTURE_REQUEST_CODE = 2;

    /**
     * Created lazily on the first getInstance call and shared for the life of the process.
     */
    private static PhotoQUtil instance;

    /**
     * 最近一次拍照的输出文件路径和它的 Uri，拍照返回后据此裁剪
     */
    public String currentPhotoPath;
    public Uri currentPhotoUri;

    private PhotoQUtil() {
    }

    public static PhotoQUtil getInstance() {
        if (instance == null) {
            instance = new PhotoQUtil();
        }
        return instance;
    }

    /**
     * 打开相册选图，结果以请求码 1 返回
     */
    public void dispatchSelectPictureIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets the same Uri again and adds the image MIME type filter.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, SELECT_PICTURE_REQUEST_CODE);
    }

    /**
     * 打开相机拍原图，照片写入 cmsh 目录下的新文件，结果以请求码 2 返回
     */
    public void dispatchTakeLargePictureIntent(Activity activity) {
        // Only a File object is made here; the camera creates the file when it writes the photo.
        File photoFile = createImageFile(activity, "JPEG_");
        currentPhotoPath = photoFile.getAbsolutePath();
        currentPhotoUri = getFileUri(photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full-size photo to this Uri instead of returning
        // a thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        // These flags let the camera app read and write the content Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, TAKE_PICTURE_REQUEST_CODE);
    }

    /**
     * 把相册返回的图片复制到 cmsh 目录，返回副本路径（FileProvider 只能提供该目录下的文件）
     */
    public String parseApiImagePath(Context context, Intent data) throws IOException {
        // data is the gallery's result Intent and must not be null.
        Uri uri = data.getData();
        if (uri == null) {
            throw new IOException("相册未返回图片");
        }
        // The copy gets its own prefix, so picked images and camera shots can be told apart by
        // name.
        File copy = createImageFile(context, "JPEG_pick_");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取图片: " + uri);
        }
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
        return copy.getAbsolutePath();
    }

    /**
     * 文件的 Uri：7.0 起经 FileProvider 得到 content Uri，之前用 file Uri
     */
    public Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(ContextUtil.context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * cmsh 目录下按时间命名的新图片文件，如 JPEG_20240105_120330.jpg
     */
    private File createImageFile(Context context, String prefix) {
        File dir = new File(context.getExternalFilesDir(""), "cmsh");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp has one-second resolution and uses the default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(dir, prefix + timeStamp + ".jpg");
    }
}
