/*
 * Lombok generates the getters, setters, builder and both constructors, making this a serializable
 * carrier for one water meter's record, its location fields, installer details and owner link.
 */
package com.service.cmsh.moudles.device.watermeter.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class WatermeterDTO  implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * adding or removing fields alone won't reject older serialized copies.
     */
    private static final long serialVersionUID = -7840895015164885830L;

    private Integer id;

    private String serieNo;

    private String purifierSerieno;
    private String status;

    /**
     * Dates and times are plain strings here, and no format is checked.
     */
    private String inputTime;

    private String activeTime;//激活日期

    private String schId;
    private String schName;

    private String address;
    private String block;// 幢号
    private String province;// 省
    private String city;// 市
    private String district;// 区
    private String storey;
    private String unit;
    //以上为智能水表表信息字段
    private String userid; //安装人id
    private String username;//安装人名称
    private String operationTime;//安装时间

    private String ownerId;
    private String relationState;


    private String ownerName; // 用户名称
    private String ownerPhone;


    private String xiaoquId;  //小区id

}
