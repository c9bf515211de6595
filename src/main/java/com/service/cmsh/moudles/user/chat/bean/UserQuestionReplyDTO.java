/*
 * One reply in a question thread. Besides the server fields, it carries three flags that only the
 * display uses, and all of them start as false however the object is built.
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
public class UserQuestionReplyDTO {
    private String content;
    private String type;
    private String createTime;
    private Long interval;
    private Long id;

    //长按图标标记
    private boolean isLongPress = false;
    //播放音频
    private  boolean audioPaying = false;
    //语音文件预加载完成
    private boolean isPrepareOk = false;
}
