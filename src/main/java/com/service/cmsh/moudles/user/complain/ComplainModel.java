/*
 * Complaint model that adds nothing to BaseModel.
 */
package com.service.cmsh.moudles.user.complain;

import com.service.cmsh.base.BaseModel;

public class ComplainModel extends BaseModel {

}
