/*
 * Wraps the system clipboard service, reached through the application instance, to write plain
 * text, read the first clip item's text and reset the current clip. Each method looks up the
 * service again and keeps no state between calls.
 */
package com.service.cmsh.common.utils.Clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.service.cmsh.base.CmshApp;

public class ClipboardUtil {
    /**
     * 复制单个文本内容到粘贴板
     */
    public static void copy(String info) {
        // Null or empty input leaves the current clip untouched.
        if (!TextUtils.isEmpty(info)) {
            ClipboardManager clipboardManager = (ClipboardManager) CmshApp.getInstance()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is null, so only the text itself is stored as a plain-text clip.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, info));
        }
    }


    /** 获取粘贴板的数据 */
    public static String getClipContent() {
        ClipboardManager clipboardManager = (ClipboardManager) CmshApp.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns "" when the service is missing, no clip is present or the clip has no items;
        // only item 0 is ever read.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()
                && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            CharSequence addedTextString = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            // An item whose text is null or empty also falls through to the empty result.
            if (!TextUtils.isEmpty(addedTextString)) {
                return addedTextString.toString();// 成功获取到了剪贴中的信息
            }
        }
        return "";
    }

    /**
     * 清空
     */
    public static void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) CmshApp.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Any failure while resetting is logged and swallowed, so callers never receive an
            // exception.
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText(null);
            } catch (Exception e) {
                Log.e("ClipboardUtil", "clearClipboard: " + e.getMessage());
            }
        }
    }
}
