/*
 * Model for the feedback detail screen; it only inherits BaseModel's behaviour.
 */
package com.service.cmsh.moudles.user.advise.detail;

import com.service.cmsh.base.BaseModel;

public class AdviseDetailModel extends BaseModel {
}
