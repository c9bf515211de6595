/*
 * Adds no members; the presenter uses only the inherited nickname lookup and cached POST.
 */
package com.service.cmsh.moudles.user.advise.handle;

import com.service.cmsh.base.BaseModel;

public class AdviseHandleModel extends BaseModel {

}
