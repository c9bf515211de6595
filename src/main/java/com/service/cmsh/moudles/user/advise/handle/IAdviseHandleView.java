package com.service.cmsh.moudles.user.advise.handle;

import com.service.cmsh.base.IBaseView;

/**
 * Declares nothing beyond IBaseView. The activity implements it for the presenter.
 */
public interface IAdviseHandleView extends IBaseView {
}
