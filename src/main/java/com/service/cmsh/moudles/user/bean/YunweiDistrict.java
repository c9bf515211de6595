/*
 * Serializable value object pairing an id with a mark and a region name; Lombok supplies its
 * accessors, builder and both constructors.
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
public class YunweiDistrict implements Serializable {

    private static final long serialVersionUID = 4751641700270903451L;
    private Integer id;
    private String mark;
    private String regionName;
}
