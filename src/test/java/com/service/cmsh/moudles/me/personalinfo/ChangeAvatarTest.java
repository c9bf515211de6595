/*
 * Walks the head-picture flow of PersonalInfoActivity through permissions, gallery or camera, the
 * crop screen and the upload. Robolectric stands in for the system. answer() replies to each
 * permission request, receiveResult() plays back what the picker, camera and crop screens return,
 * and cropInto() writes the file the crop intent names. One test follows a granted gallery pick to
 * the server's new headUrl and the Me tab. The other denies permissions one at a time, then goes
 * through the all-files access dialog before a camera shot.
 */
package com.service.cmsh.moudles.me.personalinfo;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.service.cmsh.R;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.main.me.MeScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the head picture. */
public class ChangeAvatarTest extends MeScreens {

    private Application app;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers an external storage directory so the external-files paths used for camera and
        // crop files exist under Robolectric.
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's shared storage
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndShownHereAndOnMeTab() throws Exception {
        signInAdmin();
        PersonalInfoActivity info = openPersonalInfo();

        tap(info, R.id.rl_Head);
        // Permissions are asked in order, CAMERA first and READ_MEDIA_IMAGES only after CAMERA is
        // granted, and answer() checks that each request holds the expected one.
        answer(info, Manifest.permission.CAMERA, true);
        answer(info, Manifest.permission.READ_MEDIA_IMAGES, true);
        // Pictures and camera are granted now, so the gallery opens at once (this phone never
        // grants storage-write).
        shownPopup().findViewById(R.id.item_popupwindows_Photo).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked picture is a file Uri in the cache dir, written in a colour distinct from the
        // cropped result.
        File picked = new File(app.getCacheDir(), "gallery.png");
        Files.write(picked.toPath(), picture(0xFF3366CC));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop screen gets a copy of the picked picture and writes its cut to the given file.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output uses a different colour from the picked picture, so the later check
        // proves the cropped file was shown, not the original.
        cropInto(crop, 0xFFCC3366);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        waitFor(() -> shows(info.findViewById(R.id.person_img_pic), 0xFFCC3366));
        // After the upload, the server row's headUrl and the saved preference must be the same
        // string.
        String headUrl = server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("headUrl").getAsString();
        assertEquals(headUrl, SharedPreferencesUtil.getValString(app, Constants.spLoginInfo, "headUrl"));
        // me is the Me tab fragment kept by MeScreens, and its head picture must update too
        // without reopening it.
        ImageView meHead = me.getView().findViewById(R.id.img_head);
        waitFor(() -> shows(meHead, 0xFFCC3366));
    }

    @Test
    public void deniedPermissionsStopTheChainThenCameraShotIsUploaded() throws Exception {
        signInAdmin();
        PersonalInfoActivity info = openPersonalInfo();
        // All-files access is not given yet.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);

        // A denied CAMERA ends the chain at once with a toast, before any storage request.
        tap(info, R.id.rl_Head);
        answer(info, Manifest.permission.CAMERA, false);
        assertEquals("相机权限被拒绝，无法拍照", toast());
        // Granting CAMERA moves on to READ_MEDIA_IMAGES, and denying that ends this round with its
        // own toast.
        tap(info, R.id.rl_Head);
        answer(info, Manifest.permission.CAMERA, true);
        answer(info, Manifest.permission.READ_MEDIA_IMAGES, false);
        assertEquals("存储权限被拒绝，无法选择图片", toast());

        // With images granted but all-files access still MODE_DEFAULT, the tap leads to a dialog
        // instead of the popup, and settle() lets it appear.
        tap(info, R.id.rl_Head);
        answer(info, Manifest.permission.READ_MEDIA_IMAGES, true);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("同意授权"));
        // Confirming the dialog opens the system page for all-files access rather than a
        // permission request.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(info).getNextStartedActivity().getAction());
        // The person turns access on in the settings page, comes back and taps the head again.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With MODE_ALLOWED set, this tap reaches the picture popup directly.
        tap(info, R.id.rl_Head);
        shownPopup().findViewById(R.id.item_popupwindows_camera).performClick();

        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told where to write through EXTRA_OUTPUT, and the test fills that file
        // itself as a camera would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(file(photo).toPath(), picture(0xFF8844EE));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop request must read the same Uri the camera wrote to.
        assertEquals(photo, crop.getData());
        cropInto(crop, 0xFFEE8844);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> shows(info.findViewById(R.id.person_img_pic), 0xFFEE8844));
    }

    /** The system's permission dialog: the person allows or denies what the screen asked for. */
    private void answer(Activity a, String permission, boolean allow) {
        // Only the latest request is answered, so each call must follow the tap that triggered it.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(permission));
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, so a request holding two permissions is
        // allowed or denied as a whole.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting on the shadow Application as well makes later permission checks see these
        // permissions as held, not just this callback.
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The file behind one of the app's FileProvider Uris (its "cmsh" root is getExternalFilesDir("")/cmsh). */
    private File file(Uri uri) {
        // For example, a Uri path "/cmsh/a.jpg" becomes getExternalFilesDir("")/cmsh/a.jpg.
        return new File(app.getExternalFilesDir(""), uri.getPath());
    }

    /** The crop screen writes the cut picture where the request says. */
    private static void cropInto(Intent crop, int colour) throws Exception {
        // EXTRA_OUTPUT is read as a plain path, and the parent dirs are made because the target
        // folder may not exist yet.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), picture(colour));
    }
}
