/*
 * Adds nothing to BaseModel; the presenter uses its inherited helpers.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory;

import com.service.cmsh.base.BaseModel;

public class ChargeHistoryModel extends BaseModel {
}
