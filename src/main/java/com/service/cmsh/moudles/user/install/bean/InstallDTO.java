/*
 * An installation or repair work order passed to its detail page as a Lombok value class. It
 * carries the applicant's contact details and the apply, dispatch, handle and finish times as
 * text. @AllArgsConstructor backs @Builder, since @NoArgsConstructor is also declared.
 */
package com.service.cmsh.moudles.user.install.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 安装或维修工单，详情页通过 Bundle 以 Serializable 传递；status 为状态码字符串，不能为 null
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstallDTO implements Serializable {

    /**
     * Fixed so a copy written into a Bundle stays readable after compatible edits; Java would
     * otherwise compute it from the class shape.
     */
    private static final long serialVersionUID = -7840895015164885903L;

    private Integer id;

    private String applyNo;//工单号码

    private String status;

    private String userName;

    private String applyName;//申请人姓名

    private String contactPhone;//联系电话

    private String address;

    private String content;//工单详情

    private String applyTime;//申请时间

    private String sendTime;//派工时间

    private String handleTime;//处理时间

    private String handleNickname;//处理人

    private String overTime;//完成时间
}
