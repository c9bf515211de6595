/*
 * Holds one device's status snapshot: IDs, times and states as strings, inlet and outlet TDS as
 * Doubles, and a list of display rows. Lombok generates accessors, equals/hashCode, both
 * constructors and a builder.
 */
package com.service.cmsh.moudles.device.clear.bean;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ClearHotV4DTO implements Serializable {
	
	/**
	 * A fixed value keeps earlier serialized instances readable; changing it makes their
	 * deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7840895015164885835L;
	/**
	 * 设备ID
	 */
	private Long id;
	/**
	 * 序列号
	 */
	private String serieNo;
	/**
	 * 网关序列号
	 */
	private String gatewaySerieno;
	/**
	 * 设备类型
	 */
	private String deviceType;
	/**
	 * 最后收到上传参数时间
	 */
	private String lastUploadTime;
	private String activeTime;
	/**
	 * 在线状态
	 */
	private String onlineStatus;
	private String open;
	private String lastHeartbeatTime;

	/**
	 * 进水Tds
	 */
	private Double inTDS;

	/**
	 * 出水Tds
	 */
	private Double outTDS;

	private List<ClearWatchDynamicItem> clearWatchDynamicItem;

}
