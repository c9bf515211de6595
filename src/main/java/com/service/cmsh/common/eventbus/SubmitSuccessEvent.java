/*
 * Event posted after a successful submit; Lombok generates the accessors and constructors.
 */
package com.service.cmsh.common.eventbus;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 提交（处理、回复）成功的事件：code 1 表示成功，订阅页面据此刷新状态
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SubmitSuccessEvent {
    int code;
}
