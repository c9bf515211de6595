/*
 * Model for the warning screen. Its request helpers used by WarnPresent are inherited from
 * BaseModel.
 */
package com.service.cmsh.moudles.device.warm;

import com.service.cmsh.base.BaseModel;

public class WarnModel extends BaseModel {

}
