/*
 * Adds nothing to BaseModel; the chat presenter calls only inherited helpers.
 */
package com.service.cmsh.moudles.user.chat.chat;

import com.service.cmsh.base.BaseModel;

public class ChatModel extends BaseModel {

}
