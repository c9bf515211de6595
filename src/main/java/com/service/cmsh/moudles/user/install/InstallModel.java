/*
 * Adds nothing to BaseModel; InstallPresent uses its inherited helpers such as httpPostCache.
 */
package com.service.cmsh.moudles.user.install;

import com.service.cmsh.base.BaseModel;

public class InstallModel extends BaseModel {
}
