/*
 * Model for the after-service screen, adding nothing to BaseModel.
 */
package com.service.cmsh.moudles.user.afterservice;

import com.service.cmsh.base.BaseModel;

public class AfterServiceModel extends BaseModel {

}
