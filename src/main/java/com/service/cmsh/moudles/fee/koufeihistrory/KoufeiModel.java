package com.service.cmsh.moudles.fee.koufeihistrory;

import com.service.cmsh.base.BaseModel;

/**
 * 扣费历史明细页
 */
public class KoufeiModel extends BaseModel {

}
