/*
 * Event that pairs a role string with a TwoPermison value; Lombok generates accessors and both
 * constructors.
 */
package com.service.cmsh.common.eventbus;

import com.service.cmsh.moudles.main.bean.TwoPermison;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 事件跟更新页面展示有关
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UpdateViewEvent {
    String role;
    TwoPermison twoPermisson;
}
