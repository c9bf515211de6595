/*
 * Presenter linking the detail activity to its empty model. It stores the context it receives and
 * supplies a new model on request, with no screen logic of its own.
 */
package com.service.cmsh.moudles.user.afterservice.detail;

import android.content.Context;

import com.service.cmsh.base.BasePresenter;

public class ServiceDetailPresent extends BasePresenter<ServiceDetailActivity, ServiceDetailModel> {

    private static final String TAG = ServiceDetailPresent.class.getSimpleName();
    private Context mContext;

    public ServiceDetailPresent(Context context) {
        mContext = context;
    }

    @Override
    protected ServiceDetailModel getModel() {
        return new ServiceDetailModel();
    }

}
