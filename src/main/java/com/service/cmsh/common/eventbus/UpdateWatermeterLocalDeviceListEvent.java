package com.service.cmsh.common.eventbus;

/**
 * 事件跟本地水表设备，需要重新获取最新的设备列表
 */
public class UpdateWatermeterLocalDeviceListEvent {
}
