/*
 * Tests the update flow that the main screen runs after sign-in. With storage permission granted,
 * the screen asks the server for the latest version and shows VersionDialogFragment. Confirming
 * asks for the install permission. The download service then shows a progress dialog, writes the
 * package under the app's external files and starts the system installer through a content URI.
 * The @Before method signs in and registers a real HttpDownLoadService built by Robolectric so the
 * app's binding reaches it. answer plays the user on a permission prompt and feeds the result back
 * to the activity. The tests cover a completed optional update, a forced update whose install
 * permission is refused, and storage refused for good, which the app records and honours on the
 * next start.
 */
package com.service.cmsh.moudles.main;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.common.custview.versiondialog.VersionDialogFragment;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.common.utils.httpdownload.HttpDownLoadService;
import com.service.cmsh.config.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update. */
public class UpdateTest extends AppTest {

    private static final String INSTALL = "android.permission.REQUEST_INSTALL_PACKAGES";
    private static final String STORAGE = "android.permission.READ_MEDIA_IMAGES";

    private Application app;

    @Before
    public void signedInWithTheDownloadService() {
        app = RuntimeEnvironment.getApplication();
        signInAdmin();
        // the phone's part: binding HttpDownLoadService hands over the service's own binder
        HttpDownLoadService service = Robolectric.setupService(HttpDownLoadService.class);
        // Registers the binder the real service returns, so the app's bindService call is
        // connected to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HttpDownLoadService.class), service.onBind(null));
    }

    private static VersionDialogFragment versionDialog(MainActivity main) {
        return (VersionDialogFragment) main.getSupportFragmentManager().findFragmentByTag(VersionDialogFragment.class.getSimpleName());
    }

    /** Answers the system permission prompt the XXPermissions stand-in raised. */
    private void answer(MainActivity main, String permission, boolean grant) {
        // The permission request is raised after other work, so the helper waits for it.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Only the first requested permission is checked, since each prompt here asks for one.
        assertEquals(permission, request.requestedPermissions[0]);
        // Granting in the shadow as well keeps later permission checks consistent with the answer
        // delivered.
        if (grant) shadowOf(app).grantPermissions(permission);
        // Robolectric records permission requests but delivers no result, so the result is passed
        // to the activity by hand with the request's own code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // Storage granted up front lets the version check run. Its absence is the third test's
        // case.
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = mainFromWelcome();
        waitFor(() -> versionDialog(main) != null && versionDialog(main).getView() != null);
        View dialog = versionDialog(main).getView();
        assertEquals("1.2.2新版本发布啦", text(dialog, R.id.version_dialog_title));
        assertEquals("新版特性：\n修复水表监控偶发闪退;\n新增设备告警历史;\n优化充值流程", text(dialog, R.id.version_dialog_content));
        // An optional update shows a cancel button. The forced test expects it GONE.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.version_dialog_cancel).getVisibility());

        dialog.findViewById(R.id.version_dialog_confirm).performClick();
        // This toast comes before the install permission prompt and tells the user which entry to
        // open.
        assertEquals("找到『创美生活售后』，然后打开", toast());
        answer(main, INSTALL, true);

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals("正在下载新版本", shadowOf(progress).getTitle().toString());
        // Starting the installer ends the download, so the test waits for that start.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // By then the progress dialog has been dismissed.
        assertFalse(progress.isShowing());
        assertEquals("下载完成", toast());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Without this flag the installer could not read the file behind the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI ends in the same relative path, cmsh/update_s.apk, where the file is read below.
        assertEquals("content://com.service.cmsh.provider/cmsh/update_s.apk", install.getData().toString());
        File apk = new File(app.getExternalFilesDir(""), "cmsh/update_s.apk");
        // The saved file must hold exactly the bytes served, compared as UTF-8 text.
        assertEquals("Cmsh package 1.2.2 (stand-in build)\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void forcedUpdateStaysUpAndDeniedInstallDownloadsNothing() {
        // upWay 1 in the server's version data makes the update forced.
        server.data.getAsJsonObject("version").addProperty("upWay", 1);
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = mainFromWelcome();
        waitFor(() -> versionDialog(main) != null && versionDialog(main).getView() != null);
        DialogFragment forced = versionDialog(main);
        // A forced update cannot be dismissed by back or an outside tap, and it has no cancel
        // button.
        assertFalse(forced.isCancelable());
        assertEquals(View.GONE, forced.getView().findViewById(R.id.version_dialog_cancel).getVisibility());

        // A rationale to show marks this refusal as not permanent, so the plain refusal toast is
        // expected. The storage test leaves the rationale false and gets the permanent one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(INSTALL, true);
        forced.getView().findViewById(R.id.version_dialog_confirm).performClick();
        answer(main, INSTALL, false);
        assertEquals("您拒绝了安装权限，应用升级暂不可用", toast());
        // Lets delayed work run, so a late download would show up in the checks below.
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // No file is written when the install permission is refused.
        assertFalse(new File(app.getExternalFilesDir(""), "cmsh/update_s.apk").exists());
    }

    @Test
    public void deniedStorageSkipsTheVersionCheckAndIsNotAskedAgain() {
        MainActivity main = mainFromWelcome();
        // With no rationale set, this denial counts as permanent.
        answer(main, STORAGE, false);
        assertEquals("您永久拒绝了存储权限，可在『设置』中打开", toast());
        // The refusal is stored as 0 under the SD key of the privilege preferences.
        assertEquals(0, SharedPreferencesUtil.getValInt(app, Constants.privilegeResult, "SD"));
        settle();
        assertNull(versionDialog(main));

        MainActivity again = mainFromWelcome();
        // Two toasts in total: the first run's and this start's, which comes from the stored
        // refusal.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("您永久拒绝了存储权限，可在『设置』中打开", toast());
        // The second start must not prompt again, because the stored refusal alone decides.
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
