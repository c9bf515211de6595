/*
 * Empty model; the presenter uses only the inherited HTTP request helper.
 */
package com.service.cmsh.moudles.user.install.detail;

import com.service.cmsh.base.BaseModel;

public class InstallDetailModel extends BaseModel {
}
