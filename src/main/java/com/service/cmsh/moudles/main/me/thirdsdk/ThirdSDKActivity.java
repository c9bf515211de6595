/*
 * Screen listing the SDKs that use user information, built on BaseActivity with ThirdSDKPresent as
 * its presenter. Two of its TextViews act as links. initView binds them and then attaches
 * listeners that read each view's current text as a URL and open it in WebViewActivity. The
 * loading and toast methods pass straight through to the base class's view helpers.
 */
package com.service.cmsh.moudles.main.me.thirdsdk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.custview.webview.WebViewActivity;
import com.service.cmsh.common.utils.StringUtil;

public class ThirdSDKActivity extends BaseActivity<ThirdSDKPresent> implements IThirdSDKView {
    private static final String TAG=ThirdSDKActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.me_thirdsdk_activity;
    }

    @Override
    protected void getData() {
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected ThirdSDKPresent getPresenter() {
        return new ThirdSDKPresent(this);
    }

    @Override
    protected void setTitleBar() {
        this.setMyTitleBar3("blue",true,"",null,"涉及用户信息使用的SDK使用情况",false,"",null,false,null);
    }

    private void log(String msg){
        Log.d(TAG,msg);
    }

    /**
     * Only tv_yidong and tv_dianxin are bound in initView; the other views stay null until
     * something binds them.
     */
    TextView tv_alipay;
    TextView tv_weixinpay;
    TextView tv_weixinshare;
    TextView tv_yidong;
    TextView tv_dianxin;
    TextView tv_push;
    /**
     * Binding must come before addListener, because setOnClickListener is called on these fields
     * and would throw NullPointerException on a null view.
     */
    protected void initView() {
        tv_yidong=(TextView)findViewById(R.id.tv_yidong);
        tv_dianxin=(TextView)findViewById(R.id.tv_dianxin);


        addListener();
    }

    private void addListener(){
        tv_yidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data=new Bundle();
                data.putString("title","SDK官网");
                // The URL is the view's text read at click time, so a later change to the text
                // changes the target. The title and the empty backName are fixed.
                data.putString("htmlUrl", StringUtil.parseStr(tv_yidong.getText().toString()));
                data.putString("backName","");
                readyGo(WebViewActivity.class,data);
            }
        });
        tv_dianxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data=new Bundle();
                data.putString("title","SDK官网");
                // Same extras as the other link, but the URL comes from this view's own text.
                data.putString("htmlUrl",StringUtil.parseStr(tv_dianxin.getText().toString()));
                data.putString("backName","");
                readyGo(WebViewActivity.class,data);
            }
        });

    }

    public void showLoading(String msg) {
        if(msg==null){
            showLoadingView(msg);
        }else {
            this.showLoadingView(msg);
        }
    }

    public void hideLoading() {
        this.hideLoadingView();
    }

    public void showToast(String msg) {
        this.showToastView(msg);
    }
}
