/*
 * Adds no members; the detail presenter calls httpPostCache inherited from BaseModel.
 */
package com.service.cmsh.moudles.user.complain.detail;

import com.service.cmsh.base.BaseModel;

public class ComplainDetailModel extends BaseModel {


}
