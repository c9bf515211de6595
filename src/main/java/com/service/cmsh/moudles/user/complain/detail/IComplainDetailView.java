/*
 * View contract for the detail screen, adding nothing beyond IBaseView.
 */
package com.service.cmsh.moudles.user.complain.detail;

import com.service.cmsh.base.IBaseView;

public interface IComplainDetailView extends IBaseView {

}
