/*
 * Empty model that relies on BaseModel for its storage and HTTP helpers.
 */
package com.service.cmsh.moudles.user.complain.handle;

import com.service.cmsh.base.BaseModel;

public class ComplainHandleModel extends BaseModel {
    public ComplainHandleModel() {
    }
}
