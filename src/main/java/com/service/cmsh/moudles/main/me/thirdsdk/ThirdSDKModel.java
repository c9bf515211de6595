/*
 * Empty model for the third-party SDK screen; all behaviour comes from BaseModel.
 */
package com.service.cmsh.moudles.main.me.thirdsdk;

import com.service.cmsh.base.BaseModel;

public class ThirdSDKModel extends BaseModel {
    public ThirdSDKModel() {
    }
}
