/*
 * View contract for the edit screen, declaring nothing beyond IBaseView.
 */
package com.service.cmsh.moudles.device.clear.edit;

import com.service.cmsh.base.IBaseView;

public interface IClearEditView extends IBaseView{
}
