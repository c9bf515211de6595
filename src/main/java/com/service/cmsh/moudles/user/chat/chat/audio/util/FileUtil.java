/*
 * Tells whether a chat message is a voice file and reads how long it lasts from the file name.
 * Both methods work on the message content string alone; they never open the file.
 */
package com.service.cmsh.moudles.user.chat.chat.audio.util;

import com.service.cmsh.common.utils.StringUtil;

/**
 * 聊天语音消息的判断和时长解析。
 * 和图片一样，消息内容是上传到聊天目录的文件路径：图片在 app-chat/img，语音在 app-chat/audio，
 * 语音文件名以 "_秒数" 结尾，如 app-chat/audio/20240105120330_15.amr 为 15 秒。
 */
public class FileUtil {

    /**
     * 聊天目录下的语音文件；空内容不是语音
     */
    public static boolean testAudio(String content) {
        if (StringUtil.isEmpty(content)) {
            return false;
        }
        // A prefix match only. The extension is not checked, so any path under the audio folder
        // counts as voice.
        return content.startsWith("app-chat/audio");
    }

    /**
     * 语音时长(秒)：文件名(去掉扩展名)最后一个 "_" 之后的数字，没有或不是数字时为 0
     */
    public static int getAudioSeconds(String content) {
        String name = StringUtil.parseStr(content);
        int dot = name.lastIndexOf('.');
        // Cuts an extension only when the last dot comes after the last slash. For
        // "dir.v2/voice_9", the dot is at 3 and the slash at 6, so nothing is cut and the result
        // is 9. With neither a dot nor a slash, -1 is not greater than -1, so the name is kept.
        if (dot > name.lastIndexOf('/')) {
            name = name.substring(0, dot);
        }
        // For "app-chat/audio/a_7", the text after the last '_' is "7", giving 7. With no '_',
        // lastIndexOf gives -1, so the whole name is parsed. Math.max turns any negative result
        // into 0.
        return Math.max(0, StringUtil.parseInt(name.substring(name.lastIndexOf('_') + 1)));
    }
}
