/*
 * Holds one charge-order record for display: who placed it, which device it was for, its trade
 * number, total, state code, pay-type code, time and remark. Lombok generates the accessors, the
 * builder, both constructors and toString.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory.bean;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ChargeHistroryDTO {
    /**
     * 下单用户用户名
     */

    private String userName;
    /**
     * 下单用户名
     */
    private String userNickName;
    /**
     * 设备序列号
     */
    private String deviceSerino;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 交易订单号
     */
    private String outTradeNo;
    /**
     * 交易费用总额
     */
    private BigDecimal totalFee;
    /**
     * 交易状态
     */
    private String tradeState;
    /**
     * 支付方式，0现金、1 微信、2 支付宝、3 微信小程序
     */
    private Integer payType;
    /**
     * 交易时间
     */
    private String opTime;
    /**
     * Free-text note with no description of its own; it is shown in the last text row of a history
     * list item.
     */
    private String remark;
}
