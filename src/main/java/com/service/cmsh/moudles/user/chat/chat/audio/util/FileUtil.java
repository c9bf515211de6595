package com.service.cmsh.moudles.user.chat.chat.audio.util;

import com.service.cmsh.common.utils.StringUtil;

/**
 * 聊天语音消息的判断和时长解析。
 * 语音消息的内容是语音文件路径，文件名最后一段是秒数，如 app-chat/audio/20240105120330_15.amr 为 15 秒。
 */
public class FileUtil {

    /**
     * 以这些前缀开头的消息是语音；空内容不是语音
     */
    public static boolean testAudio(String content) {
        if (StringUtil.isEmpty(content)) {
            return false;
        }
        return content.startsWith("app-chat/audio")
                || content.startsWith("[AUDIO]")
                || content.startsWith("cmsh-app/audio")
                || content.startsWith("manager-app/audio");
    }

    /**
     * 语音时长(秒)：文件名去掉扩展名后最后一个 "_" 之后的数字；没有或不是数字时为 0
     */
    public static int getAudioSeconds(String content) {
        if (StringUtil.isEmpty(content)) {
            return 0;
        }
        String name = content.trim();
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        int underline = name.lastIndexOf('_');
        if (underline < 0) {
            return 0;
        }
        int seconds = StringUtil.parseInt(name.substring(underline + 1));
        return seconds < 0 ? 0 : seconds;
    }
}
