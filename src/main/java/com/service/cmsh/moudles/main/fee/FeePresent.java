/*
 * Presenter for the fee tab: it keeps the Context it is built with and supplies a FeeModel to
 * BasePresenter, adding no requests of its own.
 */
package com.service.cmsh.moudles.main.fee;

import android.content.Context;

import com.service.cmsh.base.BasePresenter;

public class FeePresent extends BasePresenter<FeeFragment, FeeModel> {
    private static final String TAG = FeePresent.class.getSimpleName();

    private Context mContext;


    public FeePresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected FeeModel getModel() {
        return new FeeModel();
    }

}
