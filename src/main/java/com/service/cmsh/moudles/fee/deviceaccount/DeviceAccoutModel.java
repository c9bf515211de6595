/*
 * Empty subclass of BaseModel whose inherited request helpers the presenter calls.
 */
package com.service.cmsh.moudles.fee.deviceaccount;

import com.service.cmsh.base.BaseModel;

public class DeviceAccoutModel extends BaseModel {

}
