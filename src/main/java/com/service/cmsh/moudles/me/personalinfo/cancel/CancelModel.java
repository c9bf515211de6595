package com.service.cmsh.moudles.me.personalinfo.cancel;

import com.service.cmsh.base.BaseModel;

/**

* @Description:     注销界面

*/

public class CancelModel extends BaseModel {
}
