/*
 * Empty model; ServiceHandlePresent reaches BaseModel's HTTP and preference helpers through it.
 */
package com.service.cmsh.moudles.user.afterservice.handle;

import com.service.cmsh.base.BaseModel;

public class ServiceHandleModel extends BaseModel {


    public ServiceHandleModel() {
        super();
    }
}
