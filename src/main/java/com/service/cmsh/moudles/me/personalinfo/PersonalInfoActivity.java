/*
 * Shows the signed-in user's profile and lets them change the nickname, password and head image,
 * or start account cancellation. Changing the head image runs a chain: camera permission, then
 * storage or media permission, then on Android 11+ all-files access, and only then a popup that
 * picks camera or gallery. The picked or captured image goes to the system crop action. cropPhoto
 * writes cropFile and cropUri, and the crop result reads them back to compress and upload the
 * file. The returned URL is stored through the presenter and posted on EventBus. The nickname
 * change comes back as an activity result, and onResume reloads the stored head image and
 * nickname.
 */
package com.service.cmsh.moudles.me.personalinfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.custview.SelectPicPopupWindow.SelectPicPopupWindow;
import com.service.cmsh.common.custview.commondialog.ConfirmDialog;
import com.service.cmsh.common.eventbus.ChangeNickHeadSuccessEvent;
import com.service.cmsh.common.utils.BitmapUtils;
import com.service.cmsh.common.utils.ContextUtil;
import com.service.cmsh.common.utils.FileUtil;
import com.service.cmsh.common.utils.ImageUtilXutils;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.common.utils.photo.PhotoQUtil;
import com.service.cmsh.moudles.me.personalinfo.cancel.CancelActivity;
import com.service.cmsh.moudles.me.personalinfo.changenickname.ChangeNickNameActivity;
import com.service.cmsh.moudles.me.personalinfo.changepassword.ChangePasswordActivity;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

/**
 * The screen's view methods; the presenter is built by getPresenter and reached through
 * mPresenter.
 */
public class PersonalInfoActivity extends BaseActivity<PersonalInfoPresent> implements IPersonalInfoView {
    /**
     * Request codes 1, 2, 3 and 6 are told apart only by onActivityResult, so they must stay
     * distinct. The ones PhotoQUtil launches with must equal SELECT_PICTURE_REQUEST_CODE and
     * TAKE_PICTURE_REQUEST_CODE.
     */
    public static final int CROP_REREQUEST_CODE = 3;

    private static final int SELECT_PICTURE_REQUEST_CODE = 1;
    private static final int TAKE_PICTURE_REQUEST_CODE = 2;


    private static final int CHANGE_REREQUEST_CODE = 6;
    private static final String TAG = PersonalInfoActivity.class.getSimpleName();
    /**
     * Set by cropPhoto just before the crop screen is launched and read by setPicToView3 when it
     * returns, so these two steps must run in that order.
     */
    File cropFile;
    Uri cropUri;
    ImageView person_img_pic;
    TextView txt_nickName, txt_userName;
    /**
     * Built by initImageOptions in initView and shared by the head-image load in onResume and by
     * the upload call in setPicToView3.
     */
    ImageOptions imageOptions;

    RelativeLayout rl_Head, rl_nickName, rl_psw, rl_zx;

    private SelectPicPopupWindow menuWindow;

    /**
     * Popup item handler: it dismisses the popup before dispatching. menuWindow is assigned in
     * selectImgs before the popup is shown, so it is set whenever this runs.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:
                    startCamera();
                    break;
                case R.id.item_popupwindows_Photo:
                    startSelect();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected PersonalInfoPresent getPresenter() {
        return new PersonalInfoPresent(this);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "", null, "个人信息", false, "", null, false, null);
    }

    private void log(String log) {
        Log.d(TAG, log);
    }

    @Override
    protected void initView() {
        txt_userName = (TextView) findViewById(R.id.txt_userName);
        // Concatenating with "" turns the stored value into a String before it is shown.
        txt_userName.setText(mPresenter.getUserName() + "");
        rl_Head = (RelativeLayout) findViewById(R.id.rl_Head);
        rl_nickName = (RelativeLayout) findViewById(R.id.rl_nickName);
        rl_psw = (RelativeLayout) findViewById(R.id.rl_psw);
        rl_zx = (RelativeLayout) findViewById(R.id.rl_zx);
        person_img_pic = findViewById(R.id.person_img_pic);
        txt_nickName = (TextView) findViewById(R.id.txt_nickName);
        addListener();
        initImageOptions();
    }

    private void initImageOptions() {
        // 20dp square converted to pixels for the device density, drawn as a circle and
        // center-cropped.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(20), DensityUtil.dip2px(20))
                .setCircular(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, so a head URL or nickname stored while away
        // shows here without any other refresh.
        super.onResume();
        //加载头像
        mPresenter.displayHeadImage(person_img_pic, imageOptions);
        //加载昵称
        txt_nickName.setText(mPresenter.getNickName() + "");
    }

    private void addListener() {
        rl_Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("修改头像");
                // From API 23 (M) runtime permissions are checked through requestCameraPermission,
                // requestSDCardPermission and then gotoCamera. Below that they are granted at
                // install, so the popup path starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraPermission();
                } else {
                    gotoCamera();
                }
            }
        });
        rl_nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("修改昵称");
                Bundle bundle = new Bundle();
                // The current label text goes to the edit screen under "nickOldName"; the new name
                // comes back under "newNickName" through CHANGE_REREQUEST_CODE.
                bundle.putString("nickOldName", getNickOldName());
                readyGoForResult(ChangeNickNameActivity.class, CHANGE_REREQUEST_CODE, bundle);
            }
        });
        rl_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("修改密码");
                // Started without a result code, so nothing on this screen changes when it
                // returns.
                readyGo(ChangePasswordActivity.class);
            }
        });
        rl_zx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("注销账号");
                // Only the OK button continues to CancelActivity; the cancel listener has no body.
                ConfirmDialog.newInstance()
                        .setMargin(30).setOutCancel(true)
                        .setTitle("温馨提示")
                        .setMsg("注销账号后，您在创美生活平台产生的所有使用数据将被清除，且不可恢复，确定要删除吗？")
                        .setOkButtonName("确定")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(CancelActivity.class);
                            }
                        })
                        .setCanceButtonVisible(true)
                        .setCanceButtonName("取消")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show(getSupportFragmentManager());
            }
        });
    }

    private String getNickOldName() {
        // Reads the label, which onResume and the nickname result keep current, instead of reading
        // the store again.
        return StringUtil.parseStr(txt_nickName.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_pesonalinfo_activity;
    }

    @Override
    protected void getData() {

    }

    private void refreshView() {

    }

    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }


    @Override
    public void showToast(String str) {
        showToastView(str);
    }


    /**
     * 清除旧文件
     */
    private void clearOldFile() {
        // The directory is resolved on the calling thread and the deletion runs on a worker that
        // is not awaited, so selectImgs shows the popup while files may still be being removed.
        File storageDir = ContextUtil.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(storageDir.getAbsolutePath(), "JPEG_");
                FileUtil.deleteFile(storageDir.getAbsolutePath(), "JPEG_");
            }
        }).start();
    }

    private void gotoCamera() {
        // From Android 11 (R) the popup needs all-files access. Without it, the dialog opens this
        // app's settings page under code 1234, which onActivityResult sends to its default branch.
        // The user taps the head row again after granting.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                selectImgs();
                //权限已授予
            } else {
                //没有授予权限
                ConfirmDialog.newInstance()
                        .setMargin(30).setOutCancel(false)
                        .setTitle("温馨提示")
                        .setMsg("设置头像需要获取您手机的文件管理权限，才能进行图片裁剪、保存等操作，是否同意授权？")
                        .setOkButtonName("同意授权")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 1234);
                            }
                        })
                        .setCanceButtonVisible(true)
                        .setCanceButtonName("不同意")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show(getSupportFragmentManager());
            }
        } else {
            // Before Android 11 there is no all-files gate, so the popup opens directly.
            selectImgs();
        }
    }

    private void selectImgs() {
        // Old files are cleared each time the popup opens, before a new image is chosen.
        clearOldFile();
        menuWindow = new SelectPicPopupWindow(PersonalInfoActivity.this, itemsOnClick);
        // Anchored to the base activity's root view, at the bottom of the screen and centered
        // horizontally.
        menuWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Deletes files for the "head_" prefix in two given paths on a worker thread that is not
     * awaited.
     */
    private void clearOldFile(String camerafilePath, String compfilePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(camerafilePath, "head_");
                FileUtil.deleteFile(compfilePath, "head_");
            }
        }).start();
    }


    /**
     * The output name is fixed, so each crop overwrites the last one. From API 29 (Q) it goes to
     * the public Pictures directory, and below that to the app's external cache directory.
     */
    public void cropPhoto(Uri uri) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPEG_crop_image.jpg");
        } else {
            cropFile = new File(getExternalCacheDir(), "JPEG_crop_image.jpg");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 (N) the source is a content URI, and these flags let the crop app read it
        // and write its output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //增加读写权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*"); //设置uri和目标文件类型

        // Asks for a 1:1 crop box scaled to 400x400 pixels, as JPEG, written to cropUri instead of
        // being returned in the result intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400); // 输出图片大小
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        cropUri = Uri.fromFile(cropFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // face detection
        startActivityForResult(intent, CROP_REREQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick, capture, crop or edit falls
        // through with no change.
        if (resultCode == RESULT_OK) {//成功进行回调
            switch (requestCode) {
                case SELECT_PICTURE_REQUEST_CODE://获取路径之后 裁剪
                    try {
                        // The gallery result is resolved to a file path and wrapped back into a
                        // URI by PhotoQUtil, so the crop app gets a URI it can open. Any failure
                        // along the way is only logged.
                        String imagePath = PhotoQUtil.getInstance().parseApiImagePath(this, data);
                        File file = new File(imagePath);
                        Uri uri = PhotoQUtil.getInstance().getFileUri(file);
                        cropPhoto(uri);
                    } catch (Exception e) {
                        log(e.getMessage());
                    }
                    break;
                case TAKE_PICTURE_REQUEST_CODE:
                    // The capture is not read from data. The path and URI stored on the PhotoQUtil
                    // singleton when the camera was launched are used, and an empty path skips
                    // cropping.
                    if (!TextUtils.isEmpty(PhotoQUtil.getInstance().currentPhotoPath)) {
                        try {
                            cropPhoto(PhotoQUtil.getInstance().currentPhotoUri);
                        } catch (Exception e) {
                            log(e.getMessage());
                        }
                    }
                    break;
                case CROP_REREQUEST_CODE:/** 裁剪结果之后 */
                    Log.e(TAG, "裁剪以后的地址是------------>" + cropUri);
                    // Works on cropFile, the file cropPhoto named before launching the crop.
                    setPicToView3();
                    break;
                case CHANGE_REREQUEST_CODE:/** 修改昵称的结果返回 */
                    if (resultCode == RESULT_OK) {
                        // Reads the extras the nickname screen set on its result intent.
                        Bundle b = data.getExtras(); //data为B中回传的Intent
                        if (b != null) {
                            String nickName = b.getString("newNickName");
                            txt_nickName.setText(nickName + "");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Decodes the cropped file with 200, 200 as size arguments and passes quality 50 to compress
     * it back to the same path. Then it uploads the result under the stored user name. A failed
     * decode or compress shows a toast and returns before any upload.
     */
    private void setPicToView3() {//保存下来
        File newfile = null;
        try {
            newfile = ImageUtilXutils.compressImage2(BitmapUtils.decodeBitmapFromFile(cropFile.getAbsolutePath(), 200, 200), cropFile.getAbsolutePath(), 50);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing to upload: the same message as a failed upload.
            showToast("上传头像失败");
            return;
        }
        org.xutils.common.Callback.CommonCallback<String> callback = new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String headUrl) {
                log("headUrl==" + headUrl);
                // saveHeadUrltoSp drops an empty URL. The event with argument 2 lets other
                // subscribers refresh; this screen picks up the new URL on its next resume.
                mPresenter.saveHeadUrltoSp(headUrl);
                EventBus.getDefault().post(new ChangeNickHeadSuccessEvent(2));
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                log("1");
            }

            @Override
            public void onCancelled(CancelledException e) {
                log("2");
            }

            @Override
            public void onFinished() {
                log("3");
            }
        };

        // The upload gets the callback together with the head ImageView and imageOptions.
        ImageUtilXutils.uploadFile(callback, this, newfile, mPresenter.getUserName(), person_img_pic, imageOptions);
    }


    /**
     * Permission request codes, matched only in onRequestPermissionsResult and kept apart from the
     * activity request codes above.
     */
    private final int CAMERA_REQUEST_CODE = 128;
    private final int SDCARD_REQUEST_CODE = 129;

    /**
     * First step of the chain. If the permission is already held it moves straight on to the
     * storage step; otherwise onRequestPermissionsResult resumes the chain.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 提示用户该请求权限的弹出框
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            requestSDCardPermission();
        }
    }

    private void requestSDCardPermission() {
        try {
            // From API 33 (TIRAMISU) the storage check uses READ_MEDIA_IMAGES instead of
            // WRITE_EXTERNAL_STORAGE. Both end in gotoCamera when granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // 提示用户该请求权限的弹出框
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            SDCARD_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                        != PackageManager.PERMISSION_GRANTED) {

                    // 提示用户该请求权限的弹出框
                    requestPermissions(
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            SDCARD_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
            }
        } catch (Exception e) {
            // If the version branch throws, the check is repeated with READ_MEDIA_IMAGES.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {

                // 提示用户该请求权限的弹出框
                requestPermissions(
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        SDCARD_REQUEST_CODE);
            } else {
                gotoCamera();
            }
        }
    }

    private void testAllFiles() {
        // On Android 11+ without all-files access, this opens the system list of all apps for that
        // access, under code 808.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 808);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A grant moves the chain one step on (camera to storage, storage to gotoCamera), and a
        // denial shows a toast and stops it. An empty grantResults array counts as a denial.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestSDCardPermission();
            } else {
                showToast(getString(R.string.camareDenied));
            }
        }
        if (requestCode == SDCARD_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoCamera();
            } else {
                showToast(getString(R.string.storeDenied));
            }
        }
        // The superclass call comes after the chain step, so base-class handling still sees every
        // result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 选择照片
     */
    public void startSelect() {
        // Needs both storage and camera granted: storage is write access, and from API 33
        // (TIRAMISU) READ_MEDIA_IMAGES, as write access is never granted there. Otherwise all
        // three permissions are requested under 123, which onRequestPermissionsResult does not
        // continue, so the user picks again after granting.
        String storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        if (ContextCompat.checkSelfPermission(this, storage)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            PhotoQUtil.getInstance().dispatchSelectPictureIntent(this);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            storage,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    123);
        }
    }

    /**
     * 启动相机拍照
     */
    public void startCamera() {
        // No permission check here: the chain run from the head row has already checked camera
        // permission before the popup appeared. On older devices permissions are granted at
        // install.
        PhotoQUtil.getInstance().dispatchTakeLargePictureIntent(this);
    }
}
