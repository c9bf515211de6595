/*
 * Presenter that ties DeviceFragment to DeviceModel; it keeps the context it is given, and
 * getModel builds a new DeviceModel on every call.
 */
package com.service.cmsh.moudles.main.device;

import android.content.Context;

import com.service.cmsh.base.BasePresenter;

public class DevicePresent extends BasePresenter<DeviceFragment , DeviceModel> {

    private Context mContext;
    private final static String TAG = "DevicePresent";

    public DevicePresent(Context context) {
        mContext = context;
    }

    @Override
    protected DeviceModel getModel() {
        return new DeviceModel();
    }
}
