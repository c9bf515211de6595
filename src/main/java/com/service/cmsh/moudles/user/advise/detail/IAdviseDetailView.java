/*
 * View contract for the feedback detail screen; it adds nothing to IBaseView.
 */
package com.service.cmsh.moudles.user.advise.detail;

import com.service.cmsh.base.IBaseView;

public interface IAdviseDetailView extends IBaseView {

}
