package com.service.cmsh.moudles.device.clear.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Builder needs AllArgsConstructor here because NoArgsConstructor stops it generating its own. The
 * all-args parameter order follows field order, so reordering fields changes what positional calls
 * assign.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class ClearHotDTO implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7840895015164885831L;

    /**
     * 主键
     */
    private Integer id;

    /**
     * 设备编码
     */
    private String serieNo;


    /**
     * 网关编码
     */
    private String gatewaySerieNo;


    /**
     * 激活时间
     */
    private String activeTime;

    /**
     * 数据来源
     */
    private String datasource;


    /**
     * 数据来源描述
     */
    private String datasourceDesc;

    /**
     * 设备名称
     */
    private String deviceName;


    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * faststop	整机阀门
     */
    private String faststop;


    /**
     * flow1	流量1
     */
    private String flow1;


    /**
     * flow2	流量2
     */
    private String flow2;

    /**
     * flow3	流量3
     */
    private String flow3;


    /**
     * inTDS	进水
     */
    private Double inTDS;


    /**
     * outTDS	出水
     */
    private Double outTDS;


    /**
     * lastHeartbeatTime	最后心跳时间
     */
    private String lastHeartbeatTime;


    /**
     * lastUploadTime	最后上传时间
     */
    private String lastUploadTime;


    /**
     * onlineStatus  在线状态
     */
    private String onlineStatus;


    /**
     * onlineStatusDesc  在线状态描述
     */
    private String onlineStatusDesc;


    /**
     * open	开机
     */
    private String open;


    /**
     * openDesc 开机描述
     */
    private String openDesc;


    /**
     * outratio	出水率
     */
    private String outratio;


    /**
     * ro1	阀门1
     */
    private String ro1;


    /**
     * ro2	阀门2
     */
    private String ro2;


    /**
     * start	启动
     */
    private String start;


    /**
     * stop	停止
     */
    private String stop;
}
