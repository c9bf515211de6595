/*
 * Model for the device list screen; it only inherits BaseModel's networking.
 */
package com.service.cmsh.moudles.device.clear;

import com.service.cmsh.base.BaseModel;

public class ClearModel extends BaseModel {
}
