/*
 * Serializable value object holding one record's id, region id, name, user id, phone, sex and
 * status; Lombok generates its accessors, equals/hashCode/toString, builder and both constructors.
 */
package com.service.cmsh.moudles.user.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Enginner implements Serializable {
    private static final long serialVersionUID = -5519187546678546820L;
    private Integer id;
    private Integer regionId;
    private String name;
    private String userId;
    private String phone;
    private String sex;
    private String status;
}
