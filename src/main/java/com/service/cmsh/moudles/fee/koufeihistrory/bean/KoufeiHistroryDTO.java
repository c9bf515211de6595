/*
 * One charge record of a meter as a Lombok value class. The charged total is a Double, while unit
 * price and usage are kept as text, so they arrive exactly as the server wrote them.
 */
package com.service.cmsh.moudles.fee.koufeihistrory.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一条设备扣费记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class KoufeiHistroryDTO {

    private String serieNo;//表号

    private Double totalcost;//扣费金额（元）

    private String opTime;//扣费时间

    private String serialno;//流水号

    private String startTime;//计费开始时间

    private String schName;//小区名称

    private String danjia;//单价

    private String totalUseVlaue;//用量

    /**
     * 支付方式："0" 账户余额抵扣，"1" 现金支付；不能为 null
     */
    private String payType;
}
