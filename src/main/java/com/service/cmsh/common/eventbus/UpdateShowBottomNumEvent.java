/*
 * Event that carries two nullable Integer counts, huiyuanTotalNum and deviceTotalNum, with
 * Lombok-generated accessors and constructors.
 */
package com.service.cmsh.common.eventbus;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 事件跟更新vip num和device num的数字
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UpdateShowBottomNumEvent {
    Integer huiyuanTotalNum;
    Integer deviceTotalNum;

}
