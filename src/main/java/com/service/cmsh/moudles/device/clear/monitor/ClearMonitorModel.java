/*
 * Model for the monitor screen; it only adds the inherited BaseModel requests.
 */
package com.service.cmsh.moudles.device.clear.monitor;

import com.service.cmsh.base.BaseModel;

public class ClearMonitorModel extends BaseModel {

}
