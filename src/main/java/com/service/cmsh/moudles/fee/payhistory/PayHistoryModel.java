/*
 * Pay-history model; adds nothing of its own beyond BaseModel's request helpers.
 */
package com.service.cmsh.moudles.fee.payhistory;

import com.service.cmsh.base.BaseModel;

public class PayHistoryModel extends BaseModel {
}
