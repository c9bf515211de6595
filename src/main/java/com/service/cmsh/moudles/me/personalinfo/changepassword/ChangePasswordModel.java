/*
 * Model for the change-password screen; it adds nothing to BaseModel, whose helpers the presenter
 * calls.
 */
package com.service.cmsh.moudles.me.personalinfo.changepassword;

import com.service.cmsh.base.BaseModel;

public class ChangePasswordModel extends BaseModel {
}
