/*
 * Serializable value object holding a device's identity, timing, signal, battery, status and
 * reading fields; Lombok generates accessors, equals, hashCode, toString, a builder and both
 * constructors.
 */
package com.service.cmsh.moudles.device.watermeter.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes fields in declaration order, so reordering fields reorders its
 * parameters.
 */
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class WatermeterHotDTO implements Serializable {

    /**
     * Kept fixed so Java deserialization accepts earlier serialized instances; changing it makes
     * them fail.
     */
    private static final long serialVersionUID = -7840895015164885839L;
    private Integer id;
    private String serieNo;
    private String activeTime;
    private String deviceName;
    private String deviceType;
    private String imei;
    private String lastUploadTime;
    private Integer nbBatteryState;
    private String nbBatteryStateDesc;
    private String nbEdittion;
    private Integer nbRssi;
    private Integer nbSnr;
    private Double showValue;
    private Integer strobeStatue;
    private String strobeStatueDesc;
    private Integer uploadCycle;
    private String chaobiaoTime;

}
