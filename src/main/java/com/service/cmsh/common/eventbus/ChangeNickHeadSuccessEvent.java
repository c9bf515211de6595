/*
 * Event that carries which profile field changed; Lombok generates the accessors and both
 * constructors.
 */
package com.service.cmsh.common.eventbus;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 昵称或头像修改成功的事件：code 1 昵称，code 2 头像
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChangeNickHeadSuccessEvent {
    int code;
}
