/*
 * Model for the main screen, adding nothing to BaseModel.
 */
package com.service.cmsh.moudles.main;

import com.service.cmsh.base.BaseModel;

public class MainModel extends BaseModel {

}
