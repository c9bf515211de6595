/*
 * Receives the list position of a tapped chat message bubble.
 */
package com.service.cmsh.moudles.user.chat.chat.quickAdapter;

public interface OnclickMsgLisener {

    void clickedMsg(int position);
}
