/*
 * One member top-up order as a Lombok value class with accessors and a builder. The amount is a
 * BigDecimal. The trade state is a string code but the payment method is an Integer code, so a
 * comparison needs "4" for one and 1 for the other.
 */
package com.service.cmsh.moudles.fee.payhistory.bean;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一条会员充值记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PayHistroryDTO {

    private String userName;//下单用户用户名

    private BigDecimal totalFee;//交易费用总额，不能为 null

    /**
     * 交易状态 "1" 下单、"2" 待支付、"3" 已取消、"4" 已完成、"5" 已删除；不能为 null
     */
    private String tradeState;

    private String outTradeNo;//交易订单号

    private String deviceSerino;//设备序列号

    private String deviceName;//设备名称

    private String creatTime;//下单时间

    private String payTime;//支付时间

    /**
     * 支付方式，0现金、1 微信、2 支付宝、3 微信小程序；不能为 null
     */
    private Integer payType;
}
