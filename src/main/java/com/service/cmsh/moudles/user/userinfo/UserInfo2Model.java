/*
 * Empty subclass, so every model call comes from BaseModel.
 */
package com.service.cmsh.moudles.user.userinfo;

import com.service.cmsh.base.BaseModel;

public class UserInfo2Model  extends BaseModel {
}
