/*
 * Adds nothing to BaseModel; the presenter uses its inherited stored-value accessors.
 */
package com.service.cmsh.moudles.me.personalinfo;

import com.service.cmsh.base.BaseModel;

public class PersonalInfoModel extends BaseModel {

}
