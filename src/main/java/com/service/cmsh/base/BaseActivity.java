/*
 * Base for the app's screens. onCreate registers the activity with CmshApp, inflates the layout
 * that getLayoutId names, attaches the presenter from getPresenter and sets up the system bars
 * from getStatusBarClolor. It then calls setTitleBar, initView and getData in that order, and
 * finally pads the layout for a virtual navigation bar. Subclasses configure the blue title bar
 * through the setMyTitleBar* helpers, which look up R.id.title_blue_bar and reapply the
 * ImmersionBar settings. The rest are shared helpers for starting activities, the soft keyboard, a
 * double-click guard, an emoji-rejecting input filter, the shared loading view and toasts;
 * onDestroy detaches the presenter and unregisters the activity.
 */
package com.service.cmsh.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.service.baselibrary.custview.loadingview.LoadingView;
import com.service.cmsh.R;
import com.service.cmsh.common.custview.titlebar.TitleBarBlue;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.common.utils.ToastUtil;
import com.service.cmsh.common.utils.VirtualKeyHelper;
import com.service.cmsh.common.utils.keyboard.SoftKeyboardHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基类Activity
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {

    /**
     * Shared application object; onCreate adds this activity to it and onDestroy removes it again,
     * so the two calls always pair up.
     */
    protected CmshApp application;
    /**
     * Set to this in onCreate after the layout is inflated and before the presenter is attached;
     * the keyboard and loading-view helpers read it, so they only work from onCreate onward.
     */
    protected Context mContext;
    // Presenter实例引用
    protected P mPresenter;
    /**
     * Stays null until one of the setMyTitleBar* methods or setMainpageBarBar5 looks it up, so
     * hideTitleBar and setBlueBarRightTextSize need one of those called first.
     */
    protected TitleBarBlue titleBarBlue;
    //是否需要自动判断并设置底部导航栏
    private boolean isNeedAutoSetNavigationBar = true;
    //底部上移的高度
    private int upOffset = 0;
    /**
     * Created lazily by the first hideInputKeyboardStrong2 or showInputKeyboardStrong2 call, then
     * reused for the life of the activity.
     */
    SoftKeyboardHelper softKeyboardHelper;
    /**
     * 根布局
     */
    protected View mRootView;

    //按钮多次点击事件判断
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Time in milliseconds of the last click that isFastClick let through; 0 means none yet.
     */
    private long lastClickTime = 0;


    /**
     * The order matters. The root view must exist before initStatusBar, which hands it to
     * titleBarMarginTop. The presenter is attached before initView and getData so both can use
     * mPresenter. The navigation-bar flag and offset are read only at the very end, so subclasses
     * can still set them in initView or getData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保存activity
        application = CmshApp.getInstance();
        // Paired with removeActivity in onDestroy.
        application.addActivity(this);

        // A subclass returning 0 gets no content view here and must set its own; mRootView then
        // stays null, and that null is what the status-bar and navigation-bar steps below receive.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // Inflated with no parent, so root layout attributes that depend on a parent are not
            // applied; setContentView(View) then fills the window with it.
            mRootView = LayoutInflater.from(this).inflate(layoutId, null, false);
            setContentView(mRootView);
        }

        //绑定presenter
        mContext = this;
        initPresenter();

        // 初始化沉浸式
        initStatusBar(getStatusBarClolor());
        //设置头部
        setTitleBar();
        //初始化View
        initView();
        //获取数据
        getData();

        //判断以及设置底部虚拟按键
        if(isNeedAutoSetNavigationBar){
            // The bottom padding is applied only when VirtualKeyHelper reports a virtual key bar;
            // upOffset is passed through unchanged.
            boolean existVK = VirtualKeyHelper.isExsitVirtualKey(this, this.getWindow(), this);
            if (existVK) {
                //有底部导航栏，适配之
                VirtualKeyHelper.assistActivity(mRootView,upOffset);
            }
        }

    }

    /**
     *
     * @param isNeedAutoSetNavigationBar true 需要自动底部设置，false，不自动底部设置;
     */
    protected void setIsNeedAutoSetNavigationBar(boolean isNeedAutoSetNavigationBar) {
        // Read once at the end of onCreate; calling this after onCreate returns has no effect on
        // the current screen.
        this.isNeedAutoSetNavigationBar = isNeedAutoSetNavigationBar;
    }

    /**
     * 设置底部上部偏移量
     * @param upOffset 设置底部上调的偏移量，单位dp
     */
    protected void setBottomUpOffset(int upOffset) {
        // Like the flag above, this is read only at the end of onCreate, so it must be set before
        // that point.
        this.upOffset = upOffset;
    }

    /**
     * 获取布局的layoutid
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 是绑定presenter
     */
    private void initPresenter() {
        // A null presenter is allowed; mPresenter then stays null and onDestroy skips detaching
        // it.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }


    /**
     * 如果statusbar_color为空，则不设置标题栏,
     *
     * @param statusbar_color    "blue"时显示标题栏
     * @param isLeftBack
     * @param leftListner
     * @param title
     * @param isShowRight
     * @param right
     * @param rightListener
     * @param isShowRightDot
     * @param rightDotListener
     */
    protected void setMyTitleBar4(String statusbar_color,
                                  boolean isLeftBack, String left,
                                  View.OnClickListener leftListner,
                                  String title,
                                  boolean isShowRight, String right,
                                  View.OnClickListener rightListener, boolean isShowRightDot,
                                  View.OnClickListener rightDotListener, boolean isShowRightDate, View.OnClickListener rightDateListener,
                                  boolean isShowRightExtra, View.OnClickListener rightExtraListener) {

        // A null colour leaves both the system bars and the title bar untouched.
        if (statusbar_color == null) {
            return;
        }

        // Only "blue" and "hide" change the system bars; for any other value initStatusBar does
        // nothing.
        initStatusBar(statusbar_color);
        titleBarBlue = findViewById(R.id.title_blue_bar);

        // For any value other than "blue", the title bar keeps whatever visibility and content it
        // had; even "hide" does not hide it here, unlike setMyTitleBar3.
        if (statusbar_color.equals("blue")) {
            titleBarBlue.setVisibility(View.VISIBLE);
            if (isLeftBack) {
                titleBarBlue.showLeft();
                titleBarBlue.setLeftText(StringUtil.parseStr(left));
                titleBarBlue.setLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null left listener falls back to onBackPressed, so by default the left
                        // button navigates back.
                        if (leftListner == null) {
                            onBackPressed();
                        } else {
                            leftListner.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideLeft();
            }
            titleBarBlue.setTitleText(StringUtil.parseStr(title));
            if (isShowRight) {
                titleBarBlue.showRight();
                titleBarBlue.setRightText(StringUtil.parseStr(right));
                titleBarBlue.setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no right listener, the right button is shown but its clicks are
                        // ignored.
                        if (rightListener != null) {
                            rightListener.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideRight();
            }


            if (isShowRightDot) {
                titleBarBlue.showRightDot();
                titleBarBlue.setRightDotClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (rightDotListener != null) {
                            rightDotListener.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideRightDot();
            }

            // The date button follows the same pattern as the dot button: it is shown with a
            // null-safe click handler, or else hidden.
            if (isShowRightDate) {
                titleBarBlue.showRightDate();
                titleBarBlue.setRightDateClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (rightDateListener != null) {
                            rightDateListener.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideRightDate();
            }
        }

    }


    /**
     * 如果statusbar_color为空，则不设置标题栏,
     *
     * @param statusbar_color
     * @param isLeftBack
     * @param leftListner
     * @param title
     * @param isShowRight
     * @param right
     * @param rightListener
     * @param isShowRightDot
     * @param rightDotListener
     */
    protected void setMyTitleBar3(String statusbar_color,
                                  boolean isLeftBack, String left,
                                  View.OnClickListener leftListner,
                                  String title,
                                  boolean isShowRight, String right,
                                  View.OnClickListener rightListener, boolean isShowRightDot,
                                  View.OnClickListener rightDotListener) {

        if (statusbar_color == null) {
            return;
        }
        // White is remapped before both the status-bar and the title-bar steps, so a screen asking
        // for "white" gets exactly the blue setup.
        if (statusbar_color.equals("white")) {
            statusbar_color="blue";
        }

        initStatusBar(statusbar_color);
        titleBarBlue = findViewById(R.id.title_blue_bar);

        // "hide" removes the title bar, and initStatusBar has already switched the screen to full
        // screen with the system bars hidden.
        if (statusbar_color.equals("hide")) {
            titleBarBlue.setVisibility(View.GONE);
        } else if (statusbar_color.equals("blue")) {
            titleBarBlue.setVisibility(View.VISIBLE);
            if (isLeftBack) {
                titleBarBlue.showLeft();
                titleBarBlue.setLeftText(StringUtil.parseStr(left));
                titleBarBlue.setLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (leftListner == null) {
                            onBackPressed();
                        } else {
                            leftListner.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideLeft();
            }
            titleBarBlue.setTitleText(StringUtil.parseStr(title));
            if (isShowRight) {
                titleBarBlue.showRight();
                titleBarBlue.setRightText(StringUtil.parseStr(right));
                titleBarBlue.setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightListener != null) {
                            rightListener.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideRight();
            }


            if (isShowRightDot) {
                titleBarBlue.showRightDot();
                titleBarBlue.setRightDotClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (rightDotListener != null) {
                            rightDotListener.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideRightDot();
            }
        }

    }



    /**
     * 隐藏标题栏，状态栏透明
     *
     */
    protected void setMainpageBarBar5() {

        // Transparent status bar with light text and the title bar gone, so content draws up
        // behind the status bar.
        initStatusBar2();
        titleBarBlue = findViewById(R.id.title_blue_bar);
        titleBarBlue.setVisibility( View.GONE);

    }


    /**
     * 如果statusbar_color为空，则不设置标题栏
     * @param isShowRight
     * @param right
     * @param rightListener
     * @param isShowRightDot
     * @param rightDotListener
     */
    protected void setMyTitleBar6(String statusbar_color,
                                  boolean isLeftBack, String left,
                                  View.OnClickListener leftListner,
                                  String title,
                                  boolean isShowRight, String right,
                                  View.OnClickListener rightListener, boolean isShowRightDot,
                                  View.OnClickListener rightDotListener) {

        if (statusbar_color == null) {
            return;
        }

        // Uses initStatusBar3, which only colours the bars for "blue": no transparency, no dark
        // text and no titleBarMarginTop padding. With "hide", the title bar goes but the system
        // bars stay visible.
        initStatusBar3(statusbar_color);
        titleBarBlue = findViewById(R.id.title_blue_bar);

        if (statusbar_color.equals("hide")) {
            titleBarBlue.setVisibility( View.GONE);
        } else if (statusbar_color.equals("blue")) {
            titleBarBlue.setVisibility( View.VISIBLE);
            if (isLeftBack) {
                titleBarBlue.showLeft();
                titleBarBlue.setLeftText(StringUtil.parseStr(left));
                titleBarBlue.setLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (leftListner == null) {
                            onBackPressed();
                        } else {
                            leftListner.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideLeft();
            }
            titleBarBlue.setTitleText(StringUtil.parseStr(title));
            if (isShowRight) {
                titleBarBlue.showRight();
                titleBarBlue.setRightText(StringUtil.parseStr(right));
                titleBarBlue.setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightListener != null) {
                            rightListener.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideRight();
            }


            if (isShowRightDot) {
                titleBarBlue.showRightDot();
                titleBarBlue.setRightDotClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (rightDotListener != null) {
                            rightDotListener.onClick(view);
                        }
                    }
                });
            } else {
                titleBarBlue.hideRightDot();
            }
        }

    }


    /**
     * 右上角字体大小设置
     * @param size
     */
    protected void setBlueBarRightTextSize(float size){
        // Needs titleBarBlue from an earlier title-bar call.
        titleBarBlue.setRightTextSize(size);
    }

    /**
     * 状态栏颜色为"blue"时显示标题栏
     *
     * @param title
     * @param isShowRight
     * @param right
     */
    protected void setMyTitleBar(String title,
                                 View.OnClickListener leftListner,
                                 boolean isShowRight, String right, View.OnClickListener rightListener) {
        // The colour comes from the subclass's getStatusBarClolor instead of a parameter, and the
        // system-bar settings are not reapplied here.
        titleBarBlue = findViewById(R.id.title_blue_bar);
        String stuColor = getStatusBarClolor();
        if (stuColor.equals("blue")) {
            titleBarBlue.setVisibility( View.VISIBLE);
            // The title is set as given, without the StringUtil.parseStr step the other variants
            // use.
            titleBarBlue.setTitleText(title);
            // Only the left click handler is set; the left button's visibility stays as the layout
            // left it.
            titleBarBlue.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftListner == null) {
                        onBackPressed();
                    } else {
                        leftListner.onClick(view);
                    }
                }
            });

            // The right text is set even when isShowRight is false; in that case the right
            // button's visibility is not changed.
            titleBarBlue.setRightText(StringUtil.parseStr(right));
            if (isShowRight) {
                titleBarBlue.showRight();

                titleBarBlue.setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightListener != null) {
                            rightListener.onClick(view);
                        }
                    }
                });
            }
        }
    }


    /**
     * Shared by onCreate, setMyTitleBar3 and setMyTitleBar4; values other than "blue" and "hide"
     * leave the bars as they are.
     */
    private void initStatusBar(String statusbar_color) {
        if (statusbar_color == null) {
            return;
        }
        if (statusbar_color.equals("blue")) {
            // The bars start transparent and the status bar is then coloured colorPrimary.
            // titleBarMarginTop(mRootView) keeps the root view clear of the status bar, and
            // keyboardEnable lets the layout adjust when the soft keyboard opens.
            ImmersionBar.with(this).
                    transparentStatusBar().  //透明状态栏，不写默认透明色
                    transparentNavigationBar().transparentBar().statusBarColor(R.color.colorPrimary)
                    .navigationBarColor(R.color.gray_scale).
                    statusBarDarkFont(true).     //状态栏字体是深色，不写默认为亮色

                    navigationBarDarkIcon(true). //底部导航栏图标是深色，不写默认为亮色

                    autoDarkModeEnable(true).      //自动状态栏字体和导航栏图标变色，必须指定颜色才可以自动变色
                    autoStatusBarDarkModeEnable(true, 0.2f). //自动状态栏字体变色，必须指定状态栏颜色才可以自动变色
                    autoNavigationBarDarkModeEnable(true, 0.2f).//自动导航栏图标变色，必须指定导航栏颜色才可以自动变色
                    titleBarMarginTop(mRootView). //解决状态栏和布局重叠问题
                    keyboardEnable(true).
                    init();
        } else if (statusbar_color.equals("hide")) {
            // Full screen, with both the status bar and the navigation bar hidden.
            ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }
    }


    /**
     * 全屏布局，状态栏浅色状态
     */
    protected void initStatusBar2() {
            ImmersionBar.with(this).
                    transparentStatusBar().  //透明状态栏，不写默认透明色
                    navigationBarColor(R.color.gray_scale).
                    statusBarDarkFont(false).     //状态栏字体是浅色
                    init();

    }

    private void initStatusBar3(String statusbar_color) {
        // Callers must pass a non-null value; setMyTitleBar6 checks for null before calling.
        if (statusbar_color.equals("blue")) {
            ImmersionBar.with(this).
                    statusBarColor(R.color.colorPrimary).
                    navigationBarColor(R.color.gray_scale).
                    init();
        }
    }


    /**
     * 隐藏标题栏
     */
    protected void hideTitleBar() {
        // Requires titleBarBlue from an earlier title-bar call; after hiding it, the status bar is
        // recoloured colorPrimary.
        titleBarBlue.setVisibility( View.GONE);
        ImmersionBar.with(this).
                statusBarColor(R.color.colorPrimary).
                init();

    }

    /**
     * 获取状态栏颜色
     *
     * @return
     */
    protected abstract String getStatusBarClolor();

    /**
     * 设置标题栏
     */
    protected abstract void setTitleBar();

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
     * 获取数据
     */
    protected abstract void getData();

    public void readyGo(Class<? extends Activity> clazz) {
        // Starts the activity and leaves this one on the back stack.
        startActivity(new Intent(this, clazz));
    }

    public void readyGo(Class<? extends Activity> clazz, Bundle values) {
        Intent intent = new Intent(this, clazz);
        // A null bundle just means the intent carries no extras.
        if (values != null) {

            intent.putExtras(values);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
        // Finished after starting the next screen, so Back does not return here.
        finish();
    }

    public void readyGoThenKill(Class<? extends Activity> clazz, Bundle values) {
        Intent intent = new Intent(this, clazz);
        if (values != null) {

            intent.putExtras(values);
        }
        startActivity(intent);
        finish();
    }

    public void readyGoForResult(Class<? extends Activity> clazz, int requestCode) {
        // The result comes back through onActivityResult with this requestCode.
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    public void readyGoForResult(Class<? extends Activity> clazz, int requestCode, Bundle values) {
        Intent intent = new Intent(this, clazz);
        if (values != null) {

            intent.putExtras(values);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 切换输入框的显示和隐藏
     */
    protected void toggleInputKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    protected void hideInputKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it works whichever view has focus; skipped when
        // no input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void hideInputKeyboardStrong() {
        try {
            // With no focused view there is no window token to pass, so nothing is hidden.
            if (getCurrentFocus() != null) {
                //获取系统输入法服务
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //强制键盘消失
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.e("baseActivity", e.getMessage());
        }
    }

    /**
     * 强制隐藏输入框
     *
     * @param editText
     */
    protected void hideInputKeyboardStrong2(EditText editText) {
        try {
            // Focus is cleared first, so the field no longer holds input focus once the keyboard
            // is hidden.
            editText.clearFocus();
            if (softKeyboardHelper == null) {
                // Built from mContext, so this must run after onCreate.
                softKeyboardHelper = new SoftKeyboardHelper(mContext);
            }
            softKeyboardHelper.hideSoftKeyboard(editText);
        } catch (Exception e) {
            Log.e("baseActivity", e.getMessage());
        }
    }

    /**
     * 强制显示输入框
     *
     * @param editText
     */
    protected void showInputKeyboardStrong2(EditText editText) {
        try {
            // Requesting focus first gives the keyboard a view to attach to.
            editText.requestFocus();
            if (softKeyboardHelper == null) {
                softKeyboardHelper = new SoftKeyboardHelper(mContext);
            }
            softKeyboardHelper.showSoftKeyboard(editText);
        } catch (Exception e) {
            Log.e("baseActivity", e.getMessage());
        }
    }


    /**
     * 防止按钮重复多次点击监听，
     *
     * @return
     */
    protected boolean isFastClick() {
        // Example: a first click at time T passes and records T. A click at T+400 returns true and
        // does not update lastClickTime. A click at T+1100 passes and records T+1100. The very
        // first call always passes, because lastClickTime starts at 0.
        long curClickTime = System.currentTimeMillis();
        // One timestamp covers every button on the screen, so a quick tap on a different button is
        // also treated as a repeat.
        if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }


    /**
     * 过滤表情输入
     */
    protected InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // If the inserted text contains any emoji, the whole insertion is dropped, not just
            // the emoji; otherwise source is returned unchanged and the text is accepted as typed.
            if (isEmoji(source)) {
                showToastView("不支持输入表情");
                return "";
            }
            return source;
        }
    };

    /**
     * 检测是否有表情
     *
     * @param string
     * @return
     */
    public boolean isEmoji(CharSequence string) {
        String reg = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
        Pattern pattern = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        // find returns true as soon as any part of the text matches, so one emoji among normal
        // characters is enough; empty text gives false.
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's link to this view; the null check covers screens that have no
        // presenter.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (application != null) {
            // Undoes the addActivity call from onCreate.
            application.removeActivity(this);
        }
    }

    //显示等等框
    protected void showLoadingView() {
        // Showing and hiding both go through LoadingView.getInstance(), so hideLoadingView acts on
        // the same shared loader whichever overload showed it.
        LoadingView.getInstance().showLoading(mContext, "正在加载，请稍候...");
    }

    //显示等等框
    protected void showLoadingView(String loadingMsg) {
        LoadingView.getInstance().showLoading(mContext, loadingMsg);
    }

    //隐藏加载框
    protected void hideLoadingView() {
        LoadingView.getInstance().hideLoading();
    }

    //显示Toast
    protected void showToastView(String msg) {
        ToastUtil.show(msg);
    }

    //显示Toast
    protected void showToastViewLong(String msg) {
        ToastUtil.showLong(msg);
    }

}
