/*
 * Carries the same device identity, status and reading fields as ClearHotV2DTO and adds a
 * free-form String data field, three String fields ending in djs, and two Integer ...ywdWarn
 * values; it has no myjszghsj field. All of its behaviour lies in plain getter and setter pairs
 * with no checks or derived values. Each field is a String or a boxed number and stays null until
 * set.
 */
package com.service.cmsh.moudles.device.clear.bean;

import java.io.Serializable;

public class ClearHotV3DTO implements Serializable {
	
	/**
	 * Differs from ClearHotV2DTO's constant, so bytes written from one class never deserialize as
	 * the other. Changing this value also breaks reading back any previously serialized
	 * ClearHotV3DTO.
	 */
	private static final long serialVersionUID = -7840895015164885835L;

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
	 * No parsing or format is enforced on data; getData returns exactly the string last passed to
	 * setData, or null.
	 */
	private String data;

	// 进水 TDS
	private Double inTDS;

	// 出水 TDS
	private Double outTDS;

	private Double ysxsjyw;

	/**
	 * The counters here are Integer and the readings are Double, so unboxing an unset one throws
	 * NullPointerException.
	 */
	private Integer hxtghts;

	private Integer fstmszghts;

	private Double gybhmnyl;

	private Double gsbmnyl;

	private Double cpsxsjyw;

	private Double mnsmnyl;

	private Integer lxghts;
	/**
	 * lxghdjs is a String while lxghts is an Integer; no code here keeps the two consistent, so
	 * setting one leaves the other unchanged.
	 */
	private String lxghdjs;

	private Double ysbhmnyl;

	/**
	 * ysxywdWarn is a single Integer, unlike the Double ysxsjywHighWarn and ysxsjywLowWarn pair
	 * below; nothing ties them together.
	 */
	private Integer ysxywdWarn;

	/**
	 * Like lxghdjs, this String is stored independently of the Integer hxtghts counter.
	 */
	private String hxtghdjs;

    /**
     * Another free-form String with no format check, set independently of fstmszghts.
     */
    private String sysszfstmghdjs;

	private Integer cpsxywdWarn;

	/**
	 * Every warning value sits after the readings here, so serialized field order and the declared
	 * order in ClearHotV2DTO differ. The serializer does not depend on that order.
	 */
	private Double ysxsjywHighWarn;

	private Double ysxsjywLowWarn;

	private Double cpsxsjywHighWarn;

	private Double cpsxsjywLowWarn;

	//进水TDS预警值
	private Double inTDSWarn;

	//出水TDS预警值
	private Double outTDSWarn;

	private Double ysbhmnylWarn;

	private Double gybhmnylWarn;

	private Double gsbmnylWarn;

	private Double mnsmnylWarn;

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
	 * Returns the raw stored string; any structure inside it is up to the caller to parse.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Double getInTDS() {
		return inTDS;
	}

	public void setInTDS(Double inTDS) {
		this.inTDS = inTDS;
	}

	public Double getOutTDS() {
		return outTDS;
	}

	public void setOutTDS(Double outTDS) {
		this.outTDS = outTDS;
	}

	public Double getYsxsjyw() {
		return ysxsjyw;
	}

	public void setYsxsjyw(Double ysxsjyw) {
		this.ysxsjyw = ysxsjyw;
	}

	/**
	 * Unboxing this Integer into an int throws NullPointerException while hxtghts is unset.
	 */
	public Integer getHxtghts() {
		return hxtghts;
	}

	public void setHxtghts(Integer hxtghts) {
		this.hxtghts = hxtghts;
	}

	public Integer getFstmszghts() {
		return fstmszghts;
	}

	public void setFstmszghts(Integer fstmszghts) {
		this.fstmszghts = fstmszghts;
	}

	public Double getGybhmnyl() {
		return gybhmnyl;
	}

	public void setGybhmnyl(Double gybhmnyl) {
		this.gybhmnyl = gybhmnyl;
	}

	public Double getGsbmnyl() {
		return gsbmnyl;
	}

	public void setGsbmnyl(Double gsbmnyl) {
		this.gsbmnyl = gsbmnyl;
	}

	public Double getCpsxsjyw() {
		return cpsxsjyw;
	}

	public void setCpsxsjyw(Double cpsxsjyw) {
		this.cpsxsjyw = cpsxsjyw;
	}

	public Double getMnsmnyl() {
		return mnsmnyl;
	}

	public void setMnsmnyl(Double mnsmnyl) {
		this.mnsmnyl = mnsmnyl;
	}

	public Integer getLxghts() {
		return lxghts;
	}

	public void setLxghts(Integer lxghts) {
		this.lxghts = lxghts;
	}

    /**
     * Returns the String as set, with no link to getLxghts.
     */
    public String getLxghdjs() {
        return lxghdjs;
    }

    public void setLxghdjs(String lxghdjs) {
        this.lxghdjs = lxghdjs;
    }

	public Double getYsbhmnyl() {
		return ysbhmnyl;
	}

	public void setYsbhmnyl(Double ysbhmnyl) {
		this.ysbhmnyl = ysbhmnyl;
	}

	/**
	 * May return null; compare with equals rather than == because the value is a boxed Integer.
	 */
	public Integer getYsxywdWarn() {
		return ysxywdWarn;
	}

	public void setYsxywdWarn(Integer ysxywdWarn) {
		this.ysxywdWarn = ysxywdWarn;
	}

	public String getHxtghdjs() {
		return hxtghdjs;
	}

	public void setHxtghdjs(String hxtghdjs) {
		this.hxtghdjs = hxtghdjs;
	}

    /**
     * Returns whatever string was stored, including an empty one.
     */
    public String getSysszfstmghdjs() {
        return sysszfstmghdjs;
    }

    public void setSysszfstmghdjs(String sysszfstmghdjs) {
        this.sysszfstmghdjs = sysszfstmghdjs;
    }

    public Integer getCpsxywdWarn() {
        return cpsxywdWarn;
    }

    public void setCpsxywdWarn(Integer cpsxywdWarn) {
        this.cpsxywdWarn = cpsxywdWarn;
    }

	/**
	 * The high and low values are independent setters, so nothing stops the low value from
	 * exceeding the high one.
	 */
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

	public Double getInTDSWarn() {
		return inTDSWarn;
	}

	public void setInTDSWarn(Double inTDSWarn) {
		this.inTDSWarn = inTDSWarn;
	}

	public Double getOutTDSWarn() {
		return outTDSWarn;
	}

	public void setOutTDSWarn(Double outTDSWarn) {
		this.outTDSWarn = outTDSWarn;
	}

	public Double getYsbhmnylWarn() {
		return ysbhmnylWarn;
	}

	public void setYsbhmnylWarn(Double ysbhmnylWarn) {
		this.ysbhmnylWarn = ysbhmnylWarn;
	}

	public Double getGybhmnylWarn() {
		return gybhmnylWarn;
	}

	public void setGybhmnylWarn(Double gybhmnylWarn) {
		this.gybhmnylWarn = gybhmnylWarn;
	}

	public Double getGsbmnylWarn() {
		return gsbmnylWarn;
	}

	public void setGsbmnylWarn(Double gsbmnylWarn) {
		this.gsbmnylWarn = gsbmnylWarn;
	}

	public Double getMnsmnylWarn() {
		return mnsmnylWarn;
	}

	/**
	 * Stores any Double, including null or NaN, unchanged.
	 */
	public void setMnsmnylWarn(Double mnsmnylWarn) {
		this.mnsmnylWarn = mnsmnylWarn;
	}
}
