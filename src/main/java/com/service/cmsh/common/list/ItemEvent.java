package com.service.cmsh.common.list;

import android.view.View;

public interface ItemEvent {
    /**
     * position identifies the list item, and implementers define what obj and eventType mean.
     */
    public void event(int eventType, Object obj, View view, int position);

}
