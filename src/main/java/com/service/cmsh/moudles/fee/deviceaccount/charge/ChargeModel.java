/*
 * Model with no members of its own; the presenter uses only the HTTP calls it inherits.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge;

import com.service.cmsh.base.BaseModel;

/**
 * 充值model
 */
public class ChargeModel extends BaseModel {
    public ChargeModel() {
    }

}
