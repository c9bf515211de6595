/*
 * Activity that shows a web page. The title text and back label come from intent extras, and
 * initView prepares the WebView with JavaScript on. getData then loads the address from the
 * "htmlUrl" extra and relies on initView having set webView. Every extra is read through
 * StringUtil.parseStr.
 */
package com.service.cmsh.common.custview.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.utils.StringUtil;

/**
 * 网页页面：标题取 "title"，地址取 "htmlUrl"，返回文字取 "backName"。
 */
public class WebViewActivity extends BaseActivity<BasePresenter> {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.custview_webview_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void setTitleBar() {
        // Blue bar with the back item shown; the right-side items are turned off.
        setMyTitleBar3("blue", true, getExtra("backName"), null, getExtra("title"),
                false, "", null, false, null);
    }

    @Override
    protected BasePresenter getPresenter() {
        // This page uses no presenter.
        return null;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webview);
        // JavaScript is enabled so scripted pages work inside the view.
        webView.getSettings().setJavaScriptEnabled(true);
        //页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void getData() {
        webView.loadUrl(getExtra("htmlUrl"));
    }

    private String getExtra(String key) {
        return StringUtil.parseStr(getIntent().getStringExtra(key));
    }

    @Override
    public void showToast(String content) {
        showToastView(content);
    }

    @Override
    public void showLoading(String content) {
        showLoadingView(content);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }
}
