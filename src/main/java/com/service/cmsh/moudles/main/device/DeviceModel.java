/*
 * Model for the device page; it adds nothing to BaseModel.
 */
package com.service.cmsh.moudles.main.device;

import com.service.cmsh.base.BaseModel;

public class DeviceModel extends BaseModel {
}
