/*
 * Model for login; all of its storage and HTTP calls come from BaseModel.
 */
package com.service.cmsh.moudles.me.login;

import com.service.cmsh.base.BaseModel;

public class LoginModel extends BaseModel {


}
