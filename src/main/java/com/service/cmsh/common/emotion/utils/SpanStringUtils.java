/*
 * Wraps chat text in a SpannableString for a TextView; emotion tags stay as plain text.
 */
package com.service.cmsh.common.emotion.utils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * 聊天文本转成 TextView 显示用的 SpannableString。
 * 本项目没有表情图片，表情文字（如 [微笑]）按原文显示。
 */
public class SpanStringUtils {

    /**
     * emotion_map_type 表示表情类型；没有表情图片可替换，返回原文的 SpannableString（null 按空串）
     */
    public static SpannableString getEmotionContent(int emotion_map_type, Context context, TextView tv, String source) {
        // The type, context and TextView are not used; a null source becomes an empty span.
        return new SpannableString(source == null ? "" : source);
    }
}
