/*
 * Network model for the warning-history presenter. It adds nothing to BaseModel.
 */
package com.service.cmsh.moudles.device.warm.warnhistrory;

import com.service.cmsh.base.BaseModel;

public class WarnHistoryModel extends BaseModel {



}
