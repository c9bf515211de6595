/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), written for this project from the
 * way MainActivity calls it. The library itself is not served to this build.
 */
package com.hjq.permissions;

import java.util.List;

/**
 * 权限申请结果。部分授予时两个方法都会被调用。
 */
public interface OnPermissionCallback {

    /**
     * @param permissions 已授予的权限
     * @param all         申请的权限是否全部授予
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions 被拒绝的权限
     * @param never       其中是否有被永久拒绝（不再询问）的
     */
    void onDenied(List<String> permissions, boolean never);
}
