/*
 * Carries one water purifier device as a Lombok value class. @Data adds accessors, equals,
 * hashCode and toString. @AllArgsConstructor is needed because @Builder stops making its own
 * constructor once @NoArgsConstructor is declared.
 */
package com.service.cmsh.moudles.device.clear.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 净水器设备，编辑页通过 Bundle 以 Serializable 传递；status 为 "0" 录入、"1" 激活、"2" 废弃
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ClearDTO implements Serializable {

    /**
     * Fixed so a copy written into a Bundle reads back after compatible edits; otherwise Java
     * derives it from the class shape.
     */
    private static final long serialVersionUID = -7840895015164885901L;

    private Integer id;

    private String serieNo;//序列号

    private String inputTime;//录入时间

    private String status;

    private String brand;//品牌

    private String gatewaySerieNo;//网关序列号

    private String province;// 省
    private String city;// 市
    private String district;// 区
    private String address;

    private String remark;
}
