/*
 * Model for the feedback list screen; it adds nothing to BaseModel.
 */
package com.service.cmsh.moudles.user.advise;

import com.service.cmsh.base.BaseModel;

public class AdviseModel extends BaseModel {
}
