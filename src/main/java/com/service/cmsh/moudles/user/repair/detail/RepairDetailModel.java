/*
 * Model for the repair detail screen, adding nothing to BaseModel.
 */
package com.service.cmsh.moudles.user.repair.detail;

import com.service.cmsh.base.BaseModel;

public class RepairDetailModel extends BaseModel {
}
