/*
 * Shows the profile tab: avatar, nickname and role label, plus links to the terms page, the
 * privacy page, the third-party SDK list and the login screen. Every displayed value is read back
 * through MePresent from what the model stored, so the screen changes only after the stored data
 * changes. Two paths trigger a redraw. refreshView fetches user info, and the success callback
 * re-reads all three values on the UI thread. EventBus events after a nickname or avatar edit
 * refresh only the changed field, and the subscription is held from onStart until onDestroy.
 */
package com.service.cmsh.moudles.main.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseFragment;
import com.service.cmsh.common.custview.webview.WebViewActivity;
import com.service.cmsh.common.eventbus.ChangeNickHeadSuccessEvent;
import com.service.cmsh.common.utils.ImageUtilXutils;
import com.service.cmsh.common.utils.InputUtil;
import com.service.cmsh.common.utils.PhoneUtil;
import com.service.cmsh.common.utils.ThreadUtils;
import com.service.cmsh.moudles.main.me.thirdsdk.ThirdSDKActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.me.personalinfo.PersonalInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;

public class MeFragment extends BaseFragment<MePresent> implements IMeView {
    private static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Set at the end of initView; refreshView checks it so no request runs before the views it
     * would update exist.
     */
    boolean isNotFirst = false;
    ImageView circleImageView;
    /**
     * Built once in initView and reused for every avatar load, so each reload uses the same
     * head-image options.
     */
    ImageOptions imageOptions;
    LinearLayout ll_nickname;
    TextView txt_nickname, txt_devnum, txt_login_xy, txt_login_yx, txt_third;
    Button btn_toggle;

    @Override
    protected int getLayoutId() {
        return R.layout.main_me_fragment;
    }

    @Override
    protected MePresent getPresenter() {
        return new MePresent(getActivity());
    }

    @Override
    protected void initView() {

        circleImageView = (ImageView) mRootView.findViewById(R.id.img_head);
        ll_nickname = (LinearLayout) mRootView.findViewById(R.id.ll_nickname);
        txt_nickname = (TextView) mRootView.findViewById(R.id.txt_nickname);
        // The initial text comes from stored values, so whatever was saved earlier shows before
        // any fetch finishes.
        txt_nickname.setText("" + mPresenter.getNickName());
        txt_devnum = (TextView) mRootView.findViewById(R.id.txt_devnum);
        txt_devnum.setText("" + mPresenter.getRoleName());

        btn_toggle = (Button) mRootView.findViewById(R.id.btn_toggle);

        // addListener reads circleImageView, ll_nickname and btn_toggle, so it has to run after
        // those three lookups above.
        addListener();
        imageOptions = ImageUtilXutils.Head_getImageOptions();
        mPresenter.displayHeadImage(circleImageView, imageOptions);

        txt_login_xy = (TextView) mRootView.findViewById(R.id.txt_login_xy);
        txt_login_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity receives the keys title, htmlUrl and backName; the two document
                // links differ only in title and URL.
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务条款");
                bundle.putString("htmlUrl", "http://www.company.example/agreement/manager_service_term");
                bundle.putString("backName", " ");
                readyGo(bundle, WebViewActivity.class);
            }

        });
        txt_login_yx = (TextView) mRootView.findViewById(R.id.txt_login_yx);
        txt_login_yx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私协议");
                bundle.putString("htmlUrl", "http://www.company.example/agreement/manager_privacy_agreement");
                bundle.putString("backName", " ");
                readyGo(bundle, WebViewActivity.class);
            }
        });
        txt_third = (TextView) mRootView.findViewById(R.id.txt_third);
        txt_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(ThirdSDKActivity.class);
            }
        });

        isNotFirst = true;
    }

    /**
     * 该方法用于获取最新数据，需要`isNotFirst==true`,确保不是第一次，防止空指针异常
     */
    @Override
    public void refreshView() {
        log("refreshView==============================");
        if (isNotFirst) {
            // Starts the network fetch; the screen is redrawn later through getUserInfoSuccess,
            // not here.
            getData();
        }
        //尝试隐藏下键盘
        InputUtil.hideInput(getActivity(), mRootView);
    }

    private void getData() {
        mPresenter.getUserInfo();
    }

    /**
     * Redraws all three profile fields from stored values; it is reached only through
     * getUserInfoSuccess.
     */
    private void refrshCurrentView() {
        txt_nickname.setText("" + mPresenter.getNickName());
        txt_devnum.setText("" + mPresenter.getRoleName());
        mPresenter.displayHeadImage(circleImageView, imageOptions);
    }

    /**
     * 把状态栏占位布局的高度设为状态栏高度
     */
    private void setStatusBarHeight() {
        int status_bar_height = PhoneUtil.getStatusBarHeight(getActivity());
        LinearLayout ll_bar = (LinearLayout) mRootView.findViewById(R.id.ll_bar);
        ll_bar.setVisibility(View.VISIBLE);
        // The new params replace the old ones entirely, so the placeholder's width also becomes
        // WRAP_CONTENT and any margins set in the layout are dropped.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.height = status_bar_height;
        ll_bar.setLayoutParams(lp);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    private void addListener() {

        circleImageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                readyGo(PersonalInfoActivity.class);

            }
        });
        ll_nickname.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
            }
        });

        btn_toggle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                log("切换账号");
                // Opens the login screen with plain readyGo, unlike the expired-session path in
                // MePresent, which uses readyGoThenKill.
                readyGo(LoginActivity.class);
            }
        });

    }

    @Override
    public void showLoading(String msg) {
        showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, and onStart runs again each time
        // the fragment is started, so this check keeps repeated starts from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens only in onDestroy, so events can still arrive while the fragment
        // is stopped; the guard skips unregistering when nothing was registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 昵称（code 1）或头像（code 2）修改成功后，在主线程刷新对应显示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeNickHeadSuccessEvent event) {
        // Codes other than 1 and 2 are ignored; both branches re-read the stored value through the
        // presenter instead of taking data from the event.
        int code = event.getCode();
        if (code == 1) {
            txt_nickname.setText("" + mPresenter.getNickName());
        } else if (code == 2) {
            mPresenter.displayHeadImage(circleImageView, imageOptions);
        }


    }


    @Override
    public void getUserInfoSuccess() {
        // The HTTP callback that leads here makes no thread promise in this code, so the redraw is
        // posted to the UI thread before it touches any views.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                refrshCurrentView();
            }
        });
    }
}
