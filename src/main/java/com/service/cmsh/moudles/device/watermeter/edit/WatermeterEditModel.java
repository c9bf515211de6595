/*
 * Adds nothing to BaseModel; the presenter relies on its inherited httpPostCache.
 */
package com.service.cmsh.moudles.device.watermeter.edit;

import com.service.cmsh.base.BaseModel;

public class WatermeterEditModel extends BaseModel {




}
