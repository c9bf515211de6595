/*
 * Extends BaseModel without adding any fields or methods of its own.
 */
package com.service.cmsh.moudles.user.repair;

import com.service.cmsh.base.BaseModel;

public class RepairModel extends BaseModel {
}
