/*
 * Receives the list position of the row whose user head was tapped.
 */
package com.service.cmsh.moudles.user.chat.chat.quickAdapter;

public interface OnclickUserHeadLisener {

    void clickedHead(int position);
}
