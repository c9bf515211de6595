package com.service.cmsh.common.eventbus;

/**
 * 事件跟更新alarm的数字
 */
public class UpdateAlarmNumsEvent {
}
