/*
 * Flat form of a question, with no reply list but with a reply type. The chat list presenter
 * builds these from the server's records array via GsonUtil.
 */
package com.service.cmsh.moudles.user.chat.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
@ToString
public class UserQuestionDetailDTOSimple {
    private Long id;
    private String userName;
    private String content;
    private String status;
    private String createTime;
    private String replyType;
}
