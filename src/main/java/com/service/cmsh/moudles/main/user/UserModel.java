/*
 * Empty model for the user screen; all behaviour comes from BaseModel.
 */
package com.service.cmsh.moudles.main.user;

import com.service.cmsh.base.BaseModel;

public class UserModel extends BaseModel {
    public UserModel() {
    }
}
