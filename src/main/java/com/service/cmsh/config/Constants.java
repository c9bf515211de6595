/*
 * Keeps app-wide settings and shared mutable state in static fields: the server address, the chat
 * image prefix, SharedPreferences file and key names, the in-memory sign-in token and role, the
 * permission lists and the crash-handling switches. The non-final fields can be read and written
 * from anywhere. OkHttpProcessor sends tokenTemp as X-Token before it falls back to the saved
 * token. AppTest clears tokenTemp and sets role before each test.
 */
package com.service.cmsh.config;

import com.service.cmsh.moudles.main.bean.OnePermison;
import com.service.cmsh.moudles.main.bean.TwoPermison;

import java.util.List;

/**
 * 全局常量
 */
public class Constants {

    //服务器地址(默认本机)
    public static String serverUrl = "http://127.0.0.1:8080";
    //聊天图片地址前缀(聊天图片存放的存储桶，ChatItemAdapter 只加载这个地址下的图片)
    public static String ImgURL = "https://chat-bucket.example/";

    //sp文件名
    public static final String spLoginInfo = "spLoginInfo";
    public static final String spDeviceInfo = "spDeviceInfo";
    public static final String privilegeResult = "privilegeResult";
    public static final String reboot_time = "reboot_time";

    //登录后的临时token
    public static String tokenTemp = "";
    //当前角色
    public static String role = "";
    //权限列表
    public static List<OnePermison> onePermisonList;
    public static List<TwoPermison> twoPermisonList;

    //下拉刷新样式
    public static final int pullrefreshViewType = 0;

    //崩溃处理
    public static boolean isCaughtExceptionRestartApp = false;
    public static boolean isPrintExcep = true;
    public static boolean isPrintExcepTip = true;
    public static boolean isPrintExcepToSDCARD = true;
}
