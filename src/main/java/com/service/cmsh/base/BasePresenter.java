/*
 * Holds the screen weakly and a model for a presenter. attachView must run first, since it stores
 * the view and fills model from the subclass's getModel. After detachView, getView returns null
 * and isViewAttached false.
 */
package com.service.cmsh.base;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends IBaseView, M extends IBaseModel> {

    // View.Java弱引用
    private WeakReference<V> mView;

    // Model
    protected M model;

    // 执行绑定
    public void attachView(V view) {
        this.mView = new WeakReference<V>(view);
        this.model = getModel();
    }

    // 取消绑定，释放资源
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    public boolean isViewAttached() {
        return mView != null && mView.get() != null;
    }

    public V getView() {
        if (mView != null) {
            return mView.get();
        } else {
            return null;
        }
    }

    protected abstract M getModel();
}
