/*
 * Adds nothing to BaseModel; the presenter calls its inherited httpPostCache and httpPostCache2
 * methods.
 */
package com.service.cmsh.moudles.device.clear.monitor.v2;

import com.service.cmsh.base.BaseModel;

public class ClearMonitorV2Model extends BaseModel {
}
