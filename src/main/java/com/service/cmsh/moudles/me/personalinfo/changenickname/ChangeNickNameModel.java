package com.service.cmsh.moudles.me.personalinfo.changenickname;

import com.service.cmsh.base.BaseModel;

/**

* @Description:     更改昵称数据操作

*/

public class ChangeNickNameModel extends BaseModel {
}
