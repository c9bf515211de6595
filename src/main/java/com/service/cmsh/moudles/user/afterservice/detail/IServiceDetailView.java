/*
 * View contract for the after-service detail screen, adding no methods.
 */
package com.service.cmsh.moudles.user.afterservice.detail;

import com.service.cmsh.base.IBaseView;

public interface IServiceDetailView extends IBaseView {
}
