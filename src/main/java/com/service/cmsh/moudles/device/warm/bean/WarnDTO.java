/*
 * One device alarm entry as a plain Lombok value class, with accessors, a builder and both
 * constructors.
 */
package com.service.cmsh.moudles.device.warm.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一条设备报警记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarnDTO {

    private String deviceType;//设备类型

    private String serieNo;//序列号

    private String warnTime;//报警时间

    private String warnContent;//报警内容
}
