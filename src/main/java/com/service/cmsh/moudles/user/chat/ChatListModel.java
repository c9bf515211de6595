/*
 * Model that adds nothing of its own to BaseModel.
 */
package com.service.cmsh.moudles.user.chat;

import com.service.cmsh.base.BaseModel;

public class ChatListModel extends BaseModel {
}
