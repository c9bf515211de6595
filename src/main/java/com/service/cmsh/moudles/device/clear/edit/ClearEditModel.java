/*
 * Adds nothing to BaseModel; the presenter uses its inherited httpPostCache.
 */
package com.service.cmsh.moudles.device.clear.edit;

import com.service.cmsh.base.BaseModel;

public class ClearEditModel extends BaseModel{
}
