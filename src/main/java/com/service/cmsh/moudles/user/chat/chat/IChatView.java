/*
 * Callbacks for a chat view: the loaded history with its status and user name, a saved reply, and
 * a completed withdrawal.
 */
package com.service.cmsh.moudles.user.chat.chat;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.chat.bean.UserQuestionReplyDTO;

import java.util.List;

public interface IChatView extends IBaseView {

    void getChatDetailSuccess(List<UserQuestionReplyDTO> chatList, String status, String username);
    void sendMessageSuccess();

    void withdrawMessageSuccess();
}
