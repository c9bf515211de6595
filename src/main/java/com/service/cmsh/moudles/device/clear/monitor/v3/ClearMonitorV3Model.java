/*
 * Model with no members of its own; all behavior comes from BaseModel.
 */
package com.service.cmsh.moudles.device.clear.monitor.v3;

import com.service.cmsh.base.BaseModel;

public class ClearMonitorV3Model extends BaseModel {
}
