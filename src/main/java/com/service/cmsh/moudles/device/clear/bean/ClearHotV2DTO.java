/*
 * Holds one device's identity fields, status strings and a set of numeric readings with their
 * warning values in a plain mutable bean that callers fill and read only through its getter and
 * setter pairs. Nothing here computes, validates or compares: each setter stores its argument as
 * given and each getter returns that same reference. Every field is a String or a boxed number, so
 * any of them reads as null until it has been set.
 */
package com.service.cmsh.moudles.device.clear.bean;

import java.io.Serializable;

/**
 * Relies on default Java serialization, so every instance field below is written. equals and
 * hashCode are inherited from Object, so two instances holding identical values still compare
 * unequal.
 */
public class ClearHotV2DTO implements Serializable {
	
	/**
	 * Changing this constant makes bytes written under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7840895015164885832L;

	// 主键
	private Long id;
	
	//设备系列号
	private String serieNo;

	//网关系列号
	private String gatewaySerieno;
	
	//设备型号
	private String deviceType;

	//最近心跳时间
	private String lastHeartbeatTime;

	//最近一次上传时间
	private String lastUploadTime;

	//上传类型
	private String uploadType;

	//激活时间
	private String activeTime;

	//在线状态
	private String onlineStatus;

	//启停状态
	private String open;


	/**
	 * ysxsjyw has both a HighWarn and a LowWarn value next to it, while the TDS and ...mnyl
	 * readings further down have one Warn value each; no method here checks a reading against
	 * either bound.
	 */
	private Double ysxsjyw;

	private Double ysxsjywHighWarn;

	private Double ysxsjywLowWarn;

	/**
	 * Follows the same pattern of a reading plus a HighWarn and a LowWarn, all nullable Doubles.
	 */
	private Double cpsxsjyw;

	private Double cpsxsjywHighWarn;

	private Double cpsxsjywLowWarn;

	//进水TDS
	private Double inTDS;

	//进水TDS预警值
	private Double inTDSWarn;

	//出水TDS
	private Double outTDS;

	//出水TDS预警值
	private Double outTDSWarn;



	/**
	 * Each ...mnyl reading pairs with a single ...Warn value rather than a high and low range.
	 */
	private Double ysbhmnyl;


	private Double ysbhmnylWarn;

	private Double gybhmnyl;

	private Double gybhmnylWarn;


	private Double gsbmnyl;

	private Double gsbmnylWarn;

	private Double mnsmnyl;

	private Double mnsmnylWarn;


	/**
	 * These four counters are Integer, not Double, so code that unboxes an unset one to int throws
	 * NullPointerException.
	 */
	private Integer fstmszghts;

	private Integer lxghts;

	private Integer hxtghts;

	private Integer myjszghsj;



	/**
	 * Returns null until setId is called, so callers that need a key must check it first.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSerieNo() {
		return serieNo;
	}

	public void setSerieNo(String serieNo) {
		this.serieNo = serieNo;
	}

	public String getGatewaySerieno() {
		return gatewaySerieno;
	}

	public void setGatewaySerieno(String gatewaySerieno) {
		this.gatewaySerieno = gatewaySerieno;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getLastUploadTime() {
		return lastUploadTime;
	}

	public void setLastUploadTime(String lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getLastHeartbeatTime() {
		return lastHeartbeatTime;
	}

	public void setLastHeartbeatTime(String lastHeartbeatTime) {
		this.lastHeartbeatTime = lastHeartbeatTime;
	}

	/**
	 * Returns the boxed Double as stored; comparing two such results with == tests identity, so
	 * use equals, or unbox after a null check.
	 */
	public Double getYsxsjyw() {
		return ysxsjyw;
	}

	/**
	 * Stores any value, including null, NaN or a negative number, without a range check.
	 */
	public void setYsxsjyw(Double ysxsjyw) {
		this.ysxsjyw = ysxsjyw;
	}

	public Double getYsxsjywHighWarn() {
		return ysxsjywHighWarn;
	}

	public void setYsxsjywHighWarn(Double ysxsjywHighWarn) {
		this.ysxsjywHighWarn = ysxsjywHighWarn;
	}

	public Double getYsxsjywLowWarn() {
		return ysxsjywLowWarn;
	}

	public void setYsxsjywLowWarn(Double ysxsjywLowWarn) {
		this.ysxsjywLowWarn = ysxsjywLowWarn;
	}

	public Double getCpsxsjyw() {
		return cpsxsjyw;
	}

	public void setCpsxsjyw(Double cpsxsjyw) {
		this.cpsxsjyw = cpsxsjyw;
	}

	public Double getCpsxsjywHighWarn() {
		return cpsxsjywHighWarn;
	}

	public void setCpsxsjywHighWarn(Double cpsxsjywHighWarn) {
		this.cpsxsjywHighWarn = cpsxsjywHighWarn;
	}

	public Double getCpsxsjywLowWarn() {
		return cpsxsjywLowWarn;
	}

	public void setCpsxsjywLowWarn(Double cpsxsjywLowWarn) {
		this.cpsxsjywLowWarn = cpsxsjywLowWarn;
	}

	public Double getInTDS() {
		return inTDS;
	}

	public void setInTDS(Double inTDS) {
		this.inTDS = inTDS;
	}

	public Double getInTDSWarn() {
		return inTDSWarn;
	}

	public void setInTDSWarn(Double inTDSWarn) {
		this.inTDSWarn = inTDSWarn;
	}

	public Double getOutTDS() {
		return outTDS;
	}

	public void setOutTDS(Double outTDS) {
		this.outTDS = outTDS;
	}

	public Double getOutTDSWarn() {
		return outTDSWarn;
	}

	public void setOutTDSWarn(Double outTDSWarn) {
		this.outTDSWarn = outTDSWarn;
	}



	/**
	 * Readings and their Warn values are set independently, so one can be present while the other
	 * is still null.
	 */
	public Double getYsbhmnyl() {
		return ysbhmnyl;
	}

	public void setYsbhmnyl(Double ysbhmnyl) {
		this.ysbhmnyl = ysbhmnyl;
	}

	public Double getYsbhmnylWarn() {
		return ysbhmnylWarn;
	}

	public void setYsbhmnylWarn(Double ysbhmnylWarn) {
		this.ysbhmnylWarn = ysbhmnylWarn;
	}

	public Double getGybhmnyl() {
		return gybhmnyl;
	}

	public void setGybhmnyl(Double gybhmnyl) {
		this.gybhmnyl = gybhmnyl;
	}

	public Double getGybhmnylWarn() {
		return gybhmnylWarn;
	}

	public void setGybhmnylWarn(Double gybhmnylWarn) {
		this.gybhmnylWarn = gybhmnylWarn;
	}

	public Double getGsbmnyl() {
		return gsbmnyl;
	}

	public void setGsbmnyl(Double gsbmnyl) {
		this.gsbmnyl = gsbmnyl;
	}

	public Double getGsbmnylWarn() {
		return gsbmnylWarn;
	}

	public void setGsbmnylWarn(Double gsbmnylWarn) {
		this.gsbmnylWarn = gsbmnylWarn;
	}

	public Double getMnsmnyl() {
		return mnsmnyl;
	}

	public void setMnsmnyl(Double mnsmnyl) {
		this.mnsmnyl = mnsmnyl;
	}

	public Double getMnsmnylWarn() {
		return mnsmnylWarn;
	}

	public void setMnsmnylWarn(Double mnsmnylWarn) {
		this.mnsmnylWarn = mnsmnylWarn;
	}

	/**
	 * Unboxing this into an int throws NullPointerException when no count was ever set.
	 */
	public Integer getFstmszghts() {
		return fstmszghts;
	}

	public void setFstmszghts(Integer fstmszghts) {
		this.fstmszghts = fstmszghts;
	}

	public Integer getLxghts() {
		return lxghts;
	}

	public void setLxghts(Integer lxghts) {
		this.lxghts = lxghts;
	}

	public Integer getHxtghts() {
		return hxtghts;
	}

	public void setHxtghts(Integer hxtghts) {
		this.hxtghts = hxtghts;
	}

	public Integer getMyjszghsj() {
		return myjszghsj;
	}

	/**
	 * Accepts any Integer, including null or a negative count, because nothing here restricts it.
	 */
	public void setMyjszghsj(Integer myjszghsj) {
		this.myjszghsj = myjszghsj;
	}
}
