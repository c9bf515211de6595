/*
 * Empty model for the detail screen, adding nothing to BaseModel.
 */
package com.service.cmsh.moudles.user.afterservice.detail;

import com.service.cmsh.base.BaseModel;

public class ServiceDetailModel extends BaseModel {
}
