/*
 * A device account as a Lombok value class: a meter number and a BigDecimal balance in yuan, with
 * accessors and a builder.
 */
package com.service.cmsh.moudles.fee.deviceaccount.bean;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 设备账户：表号和余额（元）
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeviceAccoutDTO {

    private String serieNo;//表号

    /**
     * 账户余额，列表和充值页都直接取 doubleValue，不能为 null
     */
    private BigDecimal accountMoney;
}
