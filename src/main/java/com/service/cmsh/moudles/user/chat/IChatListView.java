/*
 * Callbacks for a screen of question records: one receives a loaded list, and the other signals
 * that there is nothing to show.
 */
package com.service.cmsh.moudles.user.chat;

import com.service.cmsh.base.IBaseView;
import com.service.cmsh.moudles.user.chat.bean.UserQuestionDetailDTOSimple;

import java.util.List;

public interface IChatListView extends IBaseView {
    void getRecordsSucess(List<UserQuestionDetailDTOSimple> data);
    void getRecordsNull();
}
