/*
 * Holds one user question together with its reply thread. Lombok generates the accessors, equals,
 * hashCode, toString, a builder and both constructors, so the fields alone define its shape.
 */
package com.service.cmsh.moudles.user.chat.bean;

import java.util.List;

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
public class UserQuestionDetailDTO {
    private Long id;
    private String userName;
    private String content;
    private String status;
    private String createTime;
    private List<UserQuestionReplyDTO> userQuestionReplyDTOList;
}
