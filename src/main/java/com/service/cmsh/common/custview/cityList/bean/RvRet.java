/*
 * Holds one selectable entry at any housing level. Lombok generates its accessors, constructors
 * and builder, and checked marks the row the adapter highlights.
 */
package com.service.cmsh.common.custview.cityList.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.RequiredArgsConstructor;

@AllArgsConstructor
@RequiredArgsConstructor
@Data
@Builder
public class RvRet {
    private String xiaoquId;
    private String xiaoquName;
    private Integer unit;
    private Integer unitBlockTag;
    private Integer block;
    private Integer storey;
    private Integer room;
    private boolean checked;
    private String unitDesc;
    private String blockDesc;

}
