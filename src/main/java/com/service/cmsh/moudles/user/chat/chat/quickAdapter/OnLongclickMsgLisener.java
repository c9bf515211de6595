package com.service.cmsh.moudles.user.chat.chat.quickAdapter;

public interface OnLongclickMsgLisener {

    /**
     * isCopy is true for the copy item and isRecall for the recall item. At most one of them is
     * true.
     */
    void longClickedMsg(int position, boolean isCopy, boolean isRecall);
}
