/*
 * Empty model; UserInfoPresent reaches BaseModel's HTTP and preference helpers through it.
 */
package com.service.cmsh.moudles.user.afterservice.info;

import com.service.cmsh.base.BaseModel;

public class UserInfoModel extends BaseModel {


    public UserInfoModel() {
        super();
    }
}
