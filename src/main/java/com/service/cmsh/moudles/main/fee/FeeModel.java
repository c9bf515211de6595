/*
 * Model for the fee tab; adds nothing to BaseModel.
 */
package com.service.cmsh.moudles.main.fee;

import com.service.cmsh.base.BaseModel;

public class FeeModel extends BaseModel {
}
