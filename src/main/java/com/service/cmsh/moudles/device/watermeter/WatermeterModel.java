/*
 * Model for the watermeter screen, with no members of its own.
 */
package com.service.cmsh.moudles.device.watermeter;

import com.service.cmsh.base.BaseModel;

public class WatermeterModel extends BaseModel {

}
