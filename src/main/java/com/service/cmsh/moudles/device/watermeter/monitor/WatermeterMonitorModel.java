/*
 * Adds nothing; the presenter uses the inherited httpPostCache request helpers.
 */
package com.service.cmsh.moudles.device.watermeter.monitor;

import com.service.cmsh.base.BaseModel;

public class WatermeterMonitorModel extends BaseModel {
}
