/*
 * Presenter for the user fragment. It holds the given context and returns a fresh UserModel each
 * time getModel is called.
 */
package com.service.cmsh.moudles.main.user;

import android.content.Context;

import com.service.cmsh.base.BasePresenter;

/**
 * 个人信息
 */
public class UserPresent extends BasePresenter<UserFragment, UserModel> {
    private static final String TAG = UserPresent.class.getSimpleName();
    private Context mContext;

    public UserPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected UserModel getModel() {
        return new UserModel();
    }
}
