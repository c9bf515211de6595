/*
 * Base for the app's fragments. onAttach keeps the context and CmshApp; onCreateView inflates the
 * layout once, attaches the presenter and runs initView; onDestroy detaches the presenter. The
 * other helpers mirror BaseActivity: starting activities with optional extras, a one-second
 * double-click guard, and the shared loading view and toasts.
 */
package com.service.cmsh.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.service.baselibrary.custview.loadingview.LoadingView;
import com.service.cmsh.common.utils.ToastUtil;

/**
 * 基类Fragment
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    protected CmshApp application;
    protected Context mContext;
    protected View mRootView;
    //Presenter实例引用
    protected P mPresenter;


    //按钮多次点击事件判断
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    /**
     * Same value as Activity.RESULT_OK, for comparing result codes inside fragments.
     */
    public final static int RESULT_OK = -1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        application = CmshApp.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls and reused when the fragment's view
        // is recreated, but initPresenter and initView still run on every call.
        if (mRootView == null) {

            if (getLayoutId() != 0) {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } else {
                // The return value is discarded, so with a layout id of 0 mRootView stays null and
                // the fragment has no view.
                super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        // getPresenter is called again on each pass and the new instance is attached.
        initPresenter();
        initView();
        return mRootView;
    }

    /**
     * 获取布局的layoutid
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化Presenter对象
     */
    public void initPresenter() {
        mPresenter = getPresenter();
        if (mPresenter!=null){
            mPresenter.attachView(this);
        }
    }

    /**
     * 获取presenter
     *
     * @return
     */
    protected abstract P getPresenter();


    /**
     * 初始化UI
     */
    protected abstract void initView();

    /**
     * 刷新界面
     */
    public void refreshView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached only in onDestroy and not when the view is torn down, so the presenter stays
        // attached while the fragment sits on the back stack.
        if (mPresenter!=null){
            mPresenter.detachView();
        }
    }

    public void readyGo(Class<? extends Activity> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    public void readyGo(Bundle values, Class<? extends Activity> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        if (values != null) {

            intent.putExtras(values);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<? extends Activity> clazz) {
        startActivity(new Intent(getActivity(), clazz));
        // Finishes the host activity, not just this fragment; getActivity() must be non-null, so
        // call this only while attached.
        getActivity().finish();
    }

    public void readyGoThenKill(Bundle values, Class<? extends Activity> clazz ) {
        Intent intent = new Intent(getActivity(), clazz);
        if (values != null) {

            intent.putExtras(values);
        }
        startActivity(intent);
        getActivity().finish();
    }

    public void readyGoForResult(Class<? extends Activity> clazz, int requestCode) {
        startActivityForResult(new Intent(getActivity(), clazz), requestCode);
    }

    public void readyGoForResult(Class<? extends Activity> clazz, int requestCode, Bundle values) {
        Intent intent = new Intent(getActivity(), clazz);
        if (values != null) {

            intent.putExtras(values);
        }
        startActivityForResult(intent, requestCode);
    }



    /**
     * 防止按钮重复多次点击监听，
     *
     * @return
     */
    protected boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // Same one-second window as BaseActivity.isFastClick, tracked separately for each fragment
        // instance.
        if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    //显示等等框
    protected void showLoadingView(String loadingMsg){
        // Uses the context saved in onAttach.
        LoadingView.getInstance().showLoading(mContext,loadingMsg);
    }

    //隐藏加载框
    protected void hideLoadingView(){
        LoadingView.getInstance().hideLoading();
    }

    //显示Toast
    protected void showToastView(String msg){
        ToastUtil.show(msg);
    }
}
