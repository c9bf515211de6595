/*
 * Presenter for the third-party SDK screen. It keeps the context it is given and returns a new
 * ThirdSDKModel on every getModel call from BasePresenter.
 */
package com.service.cmsh.moudles.main.me.thirdsdk;

import android.content.Context;

import com.service.cmsh.base.BasePresenter;

public class ThirdSDKPresent extends BasePresenter<ThirdSDKActivity, ThirdSDKModel> {
    private static final String TAG = ThirdSDKPresent.class.getSimpleName();
    private Context mContext;

    public ThirdSDKPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ThirdSDKModel getModel() {
        return new ThirdSDKModel();
    }
}
