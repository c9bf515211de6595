package com.service.cmsh.common.list;

import android.view.View;

public interface ItemEvent {
    /**
     * position identifies the list item, and implementers define what obj and Event mean.
     */
    public void event(int position, Object obj, View view, int Event);

}
