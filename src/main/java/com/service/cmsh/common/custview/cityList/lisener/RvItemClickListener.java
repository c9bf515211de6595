/*
 * Notified with the position of a list row the user tapped.
 */
package com.service.cmsh.common.custview.cityList.lisener;

public interface RvItemClickListener {
    void onItemClick(int pos);
}
