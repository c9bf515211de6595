/*
 * Serializable record of one after-service request, holding its text, contact, type and status
 * codes as strings so the object can be passed whole through an Android Bundle; Lombok generates
 * accessors, builder and constructors.
 */
package com.service.cmsh.moudles.user.afterservice.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AfterServiceDTO implements Serializable {

    private static final long serialVersionUID = -7840895015164885819L;

    private Integer id;

    private String content;

    private String createTime;

    private String handleTime;

    private String handleDesc;

    private String phoneOrQq;

    /**
     * The detail screen treats "1" as handled and anything else as unhandled.
     */
    private String status;

    private String type;

    private String handleNickname;

    private String userName;
}
