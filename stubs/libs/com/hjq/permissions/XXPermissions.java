/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), written for this project from the
 * way MainActivity calls it. The library itself is not served to this build.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限申请：with(activity).permission(...).request(callback)。
 * 已全部授予时直接回调；否则加一个无界面的 Fragment 去申请，系统结果回到该 Fragment 后再回调。
 */
public final class XXPermissions {

    //本进程内被永久拒绝（拒绝且不再显示说明）的权限
    private static final Set<String> NEVER_ASK = new HashSet<>();

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Special permissions such as REQUEST_INSTALL_PACKAGES are checked here only with
            // checkSelfPermission and requested through the ordinary system dialog, whereas the
            // library checks them with their own platform calls and opens their settings pages.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有权限此前被永久拒绝：系统不会再弹框，只能去设置页打开
     */
    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (NEVER_ASK.contains(permission) && !isGranted(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开本应用的权限设置页（安装未知应用权限有它自己的设置页）
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        String action = permissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                ? Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        activity.startActivity(new Intent(action, uri));
    }

    /**
     * 无界面的 Fragment：创建时申请权限，在 onRequestPermissionsResult 收到结果后回调并移除自己
     */
    public static final class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 1024;

        private List<String> permissions;
        private OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //转屏时保留实例，结果仍能回到 callback
            setRetainInstance(true);
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        never = true;
                        NEVER_ASK.add(permissions[i]);
                    }
                }
            }
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
