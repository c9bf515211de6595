package com.service.cmsh.moudles.user.chat.chat.audio.util;

import android.content.res.Resources;

/**
 * 设备屏幕信息；聊天页在建 ChatItemAdapter 之前可按当前窗口重新设置
 */
public class DeviceBaseInfo {

    /**
     * 屏幕宽度(px)，默认取系统显示宽度
     */
    public static int DEVICE_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
}
