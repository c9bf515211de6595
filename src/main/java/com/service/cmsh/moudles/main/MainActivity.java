/*
 * Hosts the app's main screen: four tab fragments share one container and are switched by hiding
 * all of them and showing one. A missing login token sends the user to the login screen. Presenter
 * callbacks fill the tab badges, fetching the service count first and then the device alarm count.
 * They also read the role's permissions, which decide which tabs are visible and go out as a
 * sticky UpdateViewEvent. Permission loading starts a storage permission request, then a version
 * check, then an update dialog. That dialog leads to install permission checks, an APK download
 * (this activity is the download callback) and installation. The EventBus registration opened in
 * onStart is closed in onDestroy.
 */
package com.service.cmsh.moudles.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.base.BaseFragment;
import com.service.cmsh.base.CmshApp;
import com.service.cmsh.common.custview.MainRadioButton.MainRadioButton;
import com.service.cmsh.common.custview.versiondialog.VersionDialogFragment;
import com.service.cmsh.common.eventbus.UpdateAlarmNumsEvent;
import com.service.cmsh.common.eventbus.UpdateShowBottomNumEvent;
import com.service.cmsh.common.eventbus.UpdateViewEvent;
import com.service.cmsh.common.utils.ContextUtil;
import com.service.cmsh.common.utils.FileUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.PhoneUtil;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.common.utils.ThreadUtils;
import com.service.cmsh.common.utils.ToastUtil;
import com.service.cmsh.common.utils.httpdownload.DownLoadManager;
import com.service.cmsh.common.utils.httpdownload.DownLoadProgressCallback;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.main.bean.OnePermison;
import com.service.cmsh.moudles.main.bean.ServiceNumDTO;
import com.service.cmsh.moudles.main.bean.TwoPermison;
import com.service.cmsh.moudles.main.device.DeviceFragment;
import com.service.cmsh.moudles.main.fee.FeeFragment;
import com.service.cmsh.moudles.main.me.MeFragment;
import com.service.cmsh.moudles.main.user.UserFragment;
import com.service.cmsh.moudles.me.login.LoginActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity<MainPresent> implements IMainView, DownLoadProgressCallback {
    private final static String TAG = MainActivity.class.getSimpleName();
    private RadioGroup mTabRadioGroup;
    /**
     * The four fragments are created once with the activity, and these same instances are added by
     * addFragment, shown by the tab listener and refreshed by refreshVisibleFragment.
     */
    private UserFragment userFragment = new UserFragment();
    private DeviceFragment deviceFragment = new DeviceFragment();
    private FeeFragment feeFragment = new FeeFragment();
    private MeFragment meFragment = new MeFragment();
    private SparseArray<Fragment> mFragmentSparseArray;
    private boolean isClickUser = false;

    @Override
    protected MainPresent getPresenter() {
        // The presenter is built around this activity as its IMainView, so the presenter's results
        // come back through the view callbacks below.
        return new MainPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void setTitleBar() {
        // The initial title bar is the main-page bar, the same one metabClicked sets.
        maintabClicked();
    }

    @Override
    public void showLoading() {

    }

    @Override
    protected String getStatusBarClolor() {
        return null;
    }

    @Override
    protected void getData() {
        // Only turns off automatic navigation bar handling; data is requested from initView and
        // onResume instead.
        setIsNeedAutoSetNavigationBar(false);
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


    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Shows or hides the ll_bar1 placeholder; when it is shown, its height is set to the device
     * status bar height so content starts below the bar.
     */
    private void setStatusBarHeight(boolean isShow) {
        int height = PhoneUtil.getStatusBarHeight(this);
        LinearLayout linearLayout_ViewStatusBar = (LinearLayout) findViewById(R.id.ll_bar1);
        //1.0先设置有无占位view显示
        if (isShow) {
            linearLayout_ViewStatusBar.setVisibility(View.VISIBLE);
        } else {
            linearLayout_ViewStatusBar.setVisibility(View.GONE);
        }
        //2.0设置占位View的高度
        if (isShow) {
            // New params replace whatever the layout file set, so only the width and height given
            // here apply to the placeholder.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.height = height;
            linearLayout_ViewStatusBar.setLayoutParams(params);
        }

    }

    /**
     * 显示指定fragment
     *
     * @param frag
     */
    private void showFragment(BaseFragment frag) {
        // Everything is hidden before the checks, so a null or not-yet-added fragment leaves no
        // fragment visible at all.
        hideAllFragment();
        if (frag == null) return;
        if (!frag.isAdded()) return;
        // commitNow applies the change synchronously, so isHidden() checks made right afterwards
        // already see the new state.
        getSupportFragmentManager().beginTransaction().show(frag).commitNow();
    }

    /**
     * 隐藏所有fragment
     */
    protected void hideAllFragment() {
        // Hides every fragment the manager holds, not only the four tabs, each in its own
        // synchronous transaction.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment.isAdded())
                    getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
            }
        }
    }

    /**
     * 添加fragment
     */
    private void addFragment() {
        // All four tabs go into one transaction and all start visible; the showFragment call in
        // initView then leaves only the user tab shown.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, userFragment);
        fragmentTransaction.add(R.id.fragment_container, deviceFragment);
        fragmentTransaction.add(R.id.fragment_container, feeFragment);
        fragmentTransaction.add(R.id.fragment_container, meFragment);
        fragmentTransaction.commitNow();//手动添加时，增加该方法，才能立即得到view对象
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the saved login token from the Constants.spLoginInfo preferences under key
        // "token".
        String token = SharedPreferencesUtil.getValString(this, Constants.spLoginInfo, "token");
        //找不到登录凭证进入登录页面
        if (StringUtil.isEmpty(token)) {
            // This activity is not finished here, so it stays underneath the login screen.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, the badge counts are requested again.
        getServiceUnprocessedNum();
    }

    //获取服务未处理总数，更新tab上的数字
    private void getServiceUnprocessedNum() {
        // When the inherited isFastClick check returns true, the request is skipped for this call.
        if (isFastClick()) return;
        mPresenter.getServiceUnprocessedNum();
    }

    boolean isGetData = false;

    @Override
    public void refreshVisibleFragment() {
        // Clears the isGetData flag; the refresh itself is posted to the UI thread because this
        // callback may arrive from a worker thread.
        isGetData = false;
        log("获取水表数据完成");
        ThreadUtils.runInUIThread(new Runnable() {

            @Override
            public void run() {
                //页面正在显示时，刷新这个页面
                if (!userFragment.isHidden()) {//没有被隐藏，就是正在展示。
                    userFragment.refreshView();
                }
                if (!deviceFragment.isHidden()) {//没有被隐藏，就是正在展示。
                    deviceFragment.refreshView();
                }
                if (!feeFragment.isHidden()) {//没有被隐藏，就是正在展示。
                    feeFragment.refreshView();
                }
                if (!meFragment.isHidden()) {//没有被隐藏，就是正在展示。
                    meFragment.refreshView();
                }

            }
        });
    }

    /**
     * 获取到服务未处理消息的总数，更新tab上的数字。
     *
     * @param serviceNumDTO
     */
    @Override
    public void getServiceUnprocessedNumSuccess(ServiceNumDTO serviceNumDTO) {
        // A null result updates nothing and also stops the chain, so the alarm count is not
        // requested.
        if (serviceNumDTO == null) return;
        // Stored on the application object before the badge changes, so other screens can read the
        // same count.
        application.setServiceNumDTO(serviceNumDTO);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainRadioButton) findViewById(R.id.main_tab)).setmNum(transNum(serviceNumDTO.getTotalNum()));
            }
        });

        //获取设备告警总数
        mPresenter.getDeviceAlarmNum();

    }

    /**
     * 获取到设备告警未处理消息总数，更新tab上的数字。
     *
     * @param deviceAlarmNum
     */
    @Override
    public void getDeviceAlarmNumSuccess(int deviceAlarmNum) {
        // The count is stored on the application before the notify-tab badge changes; the badge
        // shows the clamped value.
        application.setDeviceAlarmNum(deviceAlarmNum);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainRadioButton) findViewById(R.id.notify_tab)).setmNum(transNum(deviceAlarmNum));
            }
        });
        //更新告警消息数
        EventBus.getDefault().post(new UpdateAlarmNumsEvent());
    }

    /**
     * 将tab角标数字限制在0~99之间
     *
     * @param num
     * @return
     */
    private int transNum(Integer num) {
        // Clamps to 0..99 for the badge; for example -3 gives 0, 150 gives 99 and 42 stays 42.
        if (num < 0) return 0;
        if (num > 99) return 99;
        return num;
    }

    @Override
    protected void initView() {
        mTabRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
        // The fragments must be added before the listener or showFragment runs, because
        // showFragment ignores fragments that are not added.
        addFragment();
        mTabRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The user and notify tabs both refetch the badge counts, while the charge
                        // and me tabs refresh their own fragment directly.
                        switch (checkedId) {
                            case R.id.main_tab:
                                showFragment(userFragment);//点击用户，展示用户首页
                                getServiceUnprocessedNum();//更新用户首页提醒数量。
                                break;
                            case R.id.notify_tab:
                                showFragment(deviceFragment);//点击通知，展示告警页面
                                getServiceUnprocessedNum();
                                break;
                            case R.id.charge_tab:
                                showFragment(feeFragment);//点击费用，展示费用页面
                                feeFragment.refreshView();
                                break;
                            case R.id.me_tab:
                                showFragment(meFragment);//点击我的，展示我的页面
                                meFragment.refreshView();
                                break;
                            default:
                                break;
                        }
                    }
                });

        //  优先显示 用户页面
        showFragment(userFragment);

        // The permission result, getPagePrivilegeSuccess, also starts the storage permission and
        // version check chain.
        getOnePermission();
    }

    /**
     * 获取所有权限数据
     */
    private void getOnePermission() {
        mPresenter.getOnePermission();
    }

    @Override
    public void getPagePrivilegeSuccess() {
        // Both lists are read from static fields in Constants, so they must already be filled when
        // this callback runs.
        List<OnePermison> onePermisonList = Constants.onePermisonList;
        List<TwoPermison> twoPermisonList = Constants.twoPermisonList;

        System.out.println("ok");
        // The storage request runs before any role checks, so the update flow starts even when the
        // role parsing below returns early.
        requestPermissions_STORAGE();

        //解析登录后的角色权限，存入Constants并按权限显示tab
        String RoleFromSp = StringUtil.parseStr(mPresenter.getRoleFromSp());
        // With no saved role or no first-level permissions, the tabs keep their layout visibility
        // and no UpdateViewEvent is posted.
        if (StringUtil.isEmpty(RoleFromSp) || ListUtil.isEmpty(onePermisonList)) return;
        Constants.role = RoleFromSp;
        String onePermisionText = "";
        // The first entry whose role string equals the saved role exactly is used, and its fun
        // string lists the allowed tabs.
        for (OnePermison onePermison : onePermisonList) {
            if (StringUtil.parseStr(onePermison.getRole()).equals(RoleFromSp)) {
                onePermisionText = StringUtil.parseStr(onePermison.getFun());
                break;
            }
        }
        // If no second-level entry matches, tempTwoPermison stays null and the event is posted
        // with null.
        TwoPermison tempTwoPermison = null;
        for (TwoPermison twoPermison : twoPermisonList) {
            if (StringUtil.parseStr(twoPermison.getRole()).equals(RoleFromSp)) {
                tempTwoPermison = twoPermison;
                break;
            }
        }
        // A role with an empty fun string also returns here without changing tabs or posting the
        // event.
        if (StringUtil.isEmpty(onePermisionText)) return;

        String finalOnePermisson = onePermisionText;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isLeftTagShow = false;
                boolean isNotifyTagShow = true;
                // Matching is by character: fun "1,3" shows the user and fee tabs and hides
                // notify, keeping the user page; "2,3" hides the user tab and shows the device
                // page; "3" alone shows the fee page.
                if (finalOnePermisson.contains("1")) {
                    findViewById(R.id.main_tab).setVisibility(View.VISIBLE);
                    isLeftTagShow = true;
                } else {
                    findViewById(R.id.main_tab).setVisibility(View.GONE);
                }
                if (finalOnePermisson.contains("2")) {
                    findViewById(R.id.notify_tab).setVisibility(View.VISIBLE);
                    if (!isLeftTagShow) {
                        showFragment(deviceFragment);//首个可用权限是告警
                    }
                } else {
                    findViewById(R.id.notify_tab).setVisibility(View.GONE);
                    isNotifyTagShow = false;
                }
                //没有用户和通知tab时显示费用页面
                if (finalOnePermisson.contains("3")) {
                    findViewById(R.id.charge_tab).setVisibility(View.VISIBLE);
                    if (!isLeftTagShow && !isNotifyTagShow) {
                        showFragment(feeFragment);

                    }
                } else {
                    findViewById(R.id.charge_tab).setVisibility(View.GONE);
                }
                // The me tab is visible for every role that reaches this point.
                findViewById(R.id.me_tab).setVisibility(View.VISIBLE);//我的tab始终显示
            }
        });
        // Sticky posting lets subscribers that register later still receive the role and its
        // second-level permission entry.
        EventBus.getDefault().postSticky(new UpdateViewEvent(RoleFromSp, tempTwoPermison));
    }


    /**
     * Uses the same main-page bar as the user tab.
     */
    private void metabClicked() {
        setMainpageBarBar5();
    }

    private void chargetabClicked() {
        setMyTitleBar6("blue", false, "", null,
                "充值", true, "充值记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("backName", "充值");
                    }
                }, false, null);
    }

    private void notifytabClicked() {
        // Puts the blue bar titled 通知 in place.
        setMyTitleBar6("blue", false, "",
                null, "通知", false,
                "", null, false, null);
    }

    private void maintabClicked() {
        setMainpageBarBar5();
    }

    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
     * the prompt.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat presses are ignored. For example, presses at t and t+1500 ms exit; a second
        // press at t+2500 ms only shows the prompt again and resets the timer.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.show(getString(R.string.click_again));
                mExitTime = System.currentTimeMillis();
            } else {
                // Calls the app-level finishActivity on CmshApp, then finishes this activity.
                CmshApp.getInstance().finishActivity();
                MainActivity.this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清理Crash log
     */
    private static void initCrashLog() {
        // Clears the crash log file through the global ContextUtil context, so this static method
        // needs no activity.
        FileUtil.clearcrashLogFile(ContextUtil.context);
    }


    /**
     * SD卡权限
     */
    final int REQUEST_WRITE = 1;//存储权限

    /**
     * Static, so it is shared by every instance; shown code only ever sets it to true, after a
     * grant.
     */
    private static boolean isHasSDPermissions;

    private void requestPermissions_STORAGE() {
        // Before Android 6.0 there are no runtime permissions, so the version check starts
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getNewVersion();
            return;
        }
        try {
            // Below Android 13 the legacy read/write storage permissions are requested; from 13
            // on, READ_MEDIA_IMAGES is requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {//33
                requstSrorage_less33();
            } else {
                requstStorage_over33();
            }

        } catch (Exception e) {
            Log.e(TAG, "申请存储权限错误: "+e.getMessage() );
            // Any exception in the branch above falls back to the Android 13 request path.
            requstStorage_over33();
        }

    }

    private void requstStorage_over33() {
        // Three outcomes: already granted continues to the version check; a saved "SD" result of 0
        // only shows a toast and skips both the prompt and the update check; otherwise the system
        // prompt is shown.
        if (XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES")) {
            Log.i(TAG, "已获取权限");
            isHasSDPermissions = true;
            getNewVersion();
        } else if (mPresenter.getModel().getPrivilegeResut(this, "SD") == 0) {
            ToastUtil.showLong("您永久拒绝了存储权限，可在『设置』中打开");
        } else {
            XXPermissions.with(this)
                    .permission("android.permission.READ_MEDIA_IMAGES")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // Saves 1 under "SD" so the saved result no longer reads as
                                // permanently denied.
                                mPresenter.getModel().savePrivilegeResut(MainActivity.this, "SD", 1);
                                // Granted now: the version check goes on as with an earlier grant.
                                isHasSDPermissions = true;
                                getNewVersion();
                            } else {
                                ToastUtil.showLong("您拒绝了存储权限，可在『设置』中打开");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A permanent denial saves 0, so later launches go straight to the
                            // toast branch above. Any denial means no version check in this
                            // session.
                            if (never) {
                                ToastUtil.showLong("您永久拒绝了存储权限，可在『设置』中打开");
                                mPresenter.getModel().savePrivilegeResut(MainActivity.this, "SD", 0);
                            } else {
                                ToastUtil.showLong("您拒绝了存储权限，可在『设置』中打开");
                            }
                        }
                    });
        }
    }

    private void requstSrorage_less33() {
        // Both legacy permissions must be granted; after that, the flow matches the Android 13
        // path.
        if (XXPermissions.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            Log.i(TAG, "已获取权限");
            isHasSDPermissions = true;
            getNewVersion();
        } else if (mPresenter.getModel().getPrivilegeResut(this, "SD") == 0) {
            ToastUtil.showLong("您永久拒绝了存储权限，可在『设置』中打开");
        } else {


            XXPermissions.with(this)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // Saves 1 under "SD", as in the Android 13 path.
                                mPresenter.getModel().savePrivilegeResut(MainActivity.this, "SD", 1);
                                // Granted now: the version check goes on as with an earlier grant.
                                isHasSDPermissions = true;
                                getNewVersion();
                            } else {
                                ToastUtil.showLong("您拒绝了存储权限，可在『设置』中打开");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A permanent denial saves 0; a plain denial only shows a toast, and
                            // the user is asked again next time.
                            if (never) {
                                ToastUtil.showLong("您永久拒绝了存储权限，可在『设置』中打开");
                                mPresenter.getModel().savePrivilegeResut(MainActivity.this, "SD", 0);
                            } else {
                                ToastUtil.showLong("您拒绝了存储权限，可在『设置』中打开");
                            }
                        }
                    });
        }
    }

    /**
     * Set by getNewVesionSuccess before the dialog is shown, and read later by the dialog's click
     * handler.
     */
    String dowlaodUrl;

    /**
     * 获取新版本
     */
    private void getNewVersion() {
        // Asks the presenter for version info; a result arrives through getNewVesionSuccess.
        mPresenter.getNewVersion();
    }

    /**
     * Kept so that a later version result can dismiss a dialog that is still visible before
     * showing a new one.
     */
    VersionDialogFragment dialogFragment;

    /**
     * 获取新版本成功
     *
     * @param vesionShortName 版本名称
     * @param updateDesc      新版特性
     * @param type            1 强制
     */
    @Override
    public void getNewVesionSuccess(String downloadUrl, String vesionShortName, String updateDesc, Integer type) {
        // The URL is stored before the UI post, so it is already set when the user taps the
        // dialog.
        this.dowlaodUrl = downloadUrl;//先存储下载路径
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDownLoadDialog(vesionShortName, updateDesc, type);
            }
        });
    }

    public void showDownLoadDialog(String title, String updateDesc, Integer type) {

        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
        // The title is the version name followed by a fixed suffix, and the body is the update
        // description after a fixed prefix.
        dialogFragment = VersionDialogFragment.getInstance(title + "新版本发布啦", "新版特性：" + updateDesc);
        // Type 1 is a forced update: the dialog cannot be cancelled and is marked as enforced.
        // Other values keep the defaults.
        if (type == 1) {
            dialogFragment.setCancelable(false);
            dialogFragment.setIsEnforce(true);
        }
        dialogFragment.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFragment.dismiss();
                // From Android 8.0 an app needs the install-unknown-apps permission before the
                // downloaded APK can be installed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = isHasInstallPermissionWithO(mContext);
                    if (!hasInstallPermission) {
                        //安装权限：request install package
                        String tempPermisson = "android.permission.REQUEST_INSTALL_PACKAGES";
                        String[] mInstallPermissions = new String[]{tempPermisson};
                        // After a permanent denial, the unknown-sources settings screen opens;
                        // returning from it re-runs the version check through onActivityResult.
                        boolean tempPermissonDeny = XXPermissions.isPermanentDenied(MainActivity.this, mInstallPermissions);
                        if (tempPermissonDeny) {// 检查权限是否之前被永久拒绝了
                            Log.i(TAG, "永久拒绝");
                            startInstallPermissionSettingActivity(mContext);
                            ToastUtil.showLong("找到『创美生活售后』，然后打开");
                        } else {
                            ToastUtil.showLong("找到『创美生活售后』，然后打开");
                            // Otherwise the permission is requested: a full grant starts the
                            // download, and a permanent denial opens the app's permission settings
                            // page.
                            XXPermissions.with(MainActivity.this)
                                    .permission("android.permission.REQUEST_INSTALL_PACKAGES")
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (all) {
                                                startLoadApk(dowlaodUrl);
                                            } else {
                                                ToastUtil.showLong("您拒绝了安装权限，应用升级暂不可用");
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            ToastUtil.showLong("您拒绝了安装权限，应用升级暂不可用");
                                            if (never) {
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                                                ToastUtil.showLong("找到『创美生活』，然后打开");
                                            }
                                        }
                                    });
                        }
                    } else {
                        startLoadApk(dowlaodUrl);
                    }
                } else {
                    // Below Android 8.0 no install permission is needed, so the download starts at
                    // once.
                    startLoadApk(dowlaodUrl);
                }

            }

        });
    }

    /**
     * The context is cast to Activity and started for result with REQUEST_CODE_APP_INSTALL, so
     * onActivityResult can recognise the return.
     */
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) return;
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    /**
     * 检查安装的权限，Android 8.0 以后需要此权限
     *
     * @param context 上下文
     * @return true 有权限，false 无权限
     */
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        // canRequestPackageInstalls is an Android 8.0 API; the only caller checks the version
        // first.
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 注意：是onActivityResult后的结果 安装权限：request install package
     */
    private final int REQUEST_CODE_APP_INSTALL = 188;
    private final int GET_UNKNOWN_APP_SOURCES = 136;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen re-runs the version check, so the update dialog
        // appears again and the permission is checked again on the next tap.
        if (requestCode == REQUEST_CODE_APP_INSTALL) {
            getNewVersion();
        }
    }

    DownLoadManager downLoadManager;

    /**
     * The progress dialog is created first because parseType and the download callbacks show it.
     * The APK is always written to cmsh/update_s.apk under the app's external files directory,
     * whatever the type.
     */
    public void startLoadApk(String dowlaodUrl) {
        initProgressDialog();
        downLoadManager = new DownLoadManager(this);
        parseURL2GetType(dowlaodUrl);

        int downType = type;
        File externalFilesDir = mContext.getExternalFilesDir("");
        String absolutePath = externalFilesDir.getAbsolutePath();
        File file = new File(absolutePath, "cmsh");
        File apkFile = new File(file, "update_s.apk");
        apkFilePath = apkFile.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            apkFileUri = FileProvider.getUriForFile(mContext, "com.service.cmsh.provider", apkFile);
        } else {
            apkFileUri = Uri.fromFile(apkFile);
        }
        log("1111 startLoadApk, apkFilePath== " + apkFilePath);
        // This activity receives the download's start, progress, success, failure and cancel
        // callbacks.
        downLoadManager.setUpdateLoad(dowlaodUrl, apkFilePath, this);
    }

    String fileName;

    /**
     * 解析下载路径，确定下载文件格式
     * 1 为 新版本安装包路径
     * 2：为 差量包路径
     *
     * @param dowlaodUrl
     */
    void parseURL2GetType(String dowlaodUrl) {
        // Resetting to -1 first means an empty URL leaves type at -1, so a later successful
        // download is not installed.
        type = -1;
        if (StringUtil.isEmpty(dowlaodUrl)) return;
        // Takes the last path segment: "a/b/Patch_x.zip" gives fileName "Patch_x.zip", and then
        // type 2.
        String[] splitFlag = dowlaodUrl.split("/");
        fileName = splitFlag[splitFlag.length - 1];
        type = parseType(fileName);
    }

    int parseType(String fileName) {
        int intType = -1;
        // Prefixes are case-sensitive. "Cmsh..." is type 1 and "Patch..." is type 2; any other
        // name stays -1 and does not show the dialog here.
        if (fileName.startsWith("Cmsh")) {
            intType = 1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        } else if (fileName.startsWith("Patch")) {
            intType = 2;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });

        }
        return intType;
    }

    private ProgressDialog progressDialog;
    String apkFilePath = "";
    Uri apkFileUri = null;
    /**
     * Read on the UI thread in onLoadSuccess to decide whether to install.
     */
    int type = -1;

    @Override
    public void onLoadStart() {
        // The start callback shows the progress dialog on the UI thread, whatever the file type.
        Log.e("update", getString(R.string.startDownload));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });

    }

    @Override
    public void onLoadProgress(final int progress) {
        Log.e("update", "正在下载，progress:" + progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value goes in unchanged, and the dialog's default maximum is 100, so
                // progress is read as a percentage.
                progressDialog.setProgress(progress);
            }
        });

    }

    @Override
    public void onLoadSuccess(File result) {
        Log.e("update", "下载完成");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(getString(R.string.downloadFinish));
                // Only a type 1 full package is installed; a type 2 patch or an unknown type just
                // shows the finished toast.
                if (1 == type) {//安装新的apk包
                    installApk();
                }
            }
        });
    }

    @Override
    public void onLoadFail() {
        Log.e("update", getString(R.string.downloadFial));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the dialog closes and a toast is shown; nothing is retried.
                progressDialog.dismiss();
                showToast(getString(R.string.downloadFial));
            }
        });
    }

    @Override
    public void onCancelled() {
        // Only logs; the dialog's cancel button already closes the dialog.
        Log.e("update", "下载已取消/已完成");
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setTitle(getString(R.string.downloadUpdate));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The negative button cancels the running download through the manager created in
        // startLoadApk.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancelDownload), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadManager.cancleDownLoad();
            }
        });
    }

    private void installApk() {
        log("1111 installApk, apkFilePath== " + apkFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the system package installer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        log("1111 installApk, apkFileUri== " + apkFileUri);
        // The APK MIME type sends the Uri to the system package installer.
        intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
        startActivity(intent);

        //启动安装界面后，延时结束当前进程
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Two seconds after the installer starts, this process is killed, ending the app
                // while the installer takes over.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateShowNum(UpdateShowBottomNumEvent event) {
        // As a sticky main-thread subscriber, this also gets the last posted event when it
        // registers in onStart. A null count leaves that badge unchanged, and other counts are
        // clamped by transNum.
        if (event.getHuiyuanTotalNum() != null)
            ((MainRadioButton) findViewById(R.id.main_tab)).setmNum(transNum(event.getHuiyuanTotalNum()));
        if (event.getDeviceTotalNum() != null)
            ((MainRadioButton) findViewById(R.id.notify_tab)).setmNum(transNum(event.getDeviceTotalNum()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check prevents a second
        // registration; unregistering happens only in onDestroy, so events still arrive while the
        // activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
