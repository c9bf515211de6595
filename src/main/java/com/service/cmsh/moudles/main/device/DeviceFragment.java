/*
 * Builds the device page as up to three grid cells whose content comes from the permission list in
 * the last sticky UpdateViewEvent, and caches that event so refreshView and alarm-count events can
 * redraw from it. Each redraw first blanks every cell and removes its click listener. It then
 * fills the cells left to right, in the order the permission codes appear, with an icon, a label,
 * a target screen and, for the alarm cell, a capped count. Last, it posts a sticky
 * UpdateShowBottomNumEvent that carries the device alarm total, or zero. The fragment registers
 * with EventBus in onStart and stays registered until onDestroy.
 */
package com.service.cmsh.moudles.main.device;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseFragment;
import com.service.cmsh.common.eventbus.UpdateAlarmNumsEvent;
import com.service.cmsh.common.eventbus.UpdateShowBottomNumEvent;
import com.service.cmsh.common.eventbus.UpdateViewEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.ClearActivity;
import com.service.cmsh.moudles.device.warm.WarnActivity;
import com.service.cmsh.moudles.device.watermeter.WatermeterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备Fragment
 */
public class DeviceFragment extends BaseFragment<DevicePresent > implements IDeviceView , View.OnClickListener {

    private static final String TAG = "DeviceFragment";
    /**
     * The position of these three cells is fixed, but the feature each one shows is not: it
     * depends on where that feature's code falls in the permission list.
     */
    RelativeLayout ll_service_grid1;
    RelativeLayout ll_service_grid2;
    RelativeLayout ll_service_grid3;
    TextView grid1_txt;
    TextView grid2_txt;
    TextView grid3_txt;
    ImageView grid1_img;
    ImageView grid2_img;
    ImageView grid3_img;
    /**
     * Only a cell that holds code "3" shows its count; the other cells keep this badge hidden.
     */
    TextView text_arlramNum1;//显示报警数量的TextView
    TextView text_arlramNum2;
    TextView text_arlramNum3;
    ImageView arrow_img1;//格子右下角的三个图标
    ImageView arrow_img2;
    ImageView arrow_img3;

    /**
     * Set at the end of initView; until then refreshView does nothing, because the view fields are
     * still null.
     */
    boolean isNotFirst = false;
    @Override
    protected int getLayoutId() {
        return R.layout.main_device_fragment;
    }

    @Override
    protected DevicePresent getPresenter() {
        // The presenter is built with the host activity as its context.
        return new DevicePresent(getActivity());
    }

    private void log(String msg){
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        // Only binds views here; contents, visibility and cell listeners are applied later by
        // updateShowView, after clearView has reset them.
        ll_service_grid1 = (RelativeLayout) mRootView.findViewById(R.id.ll_service_grid1);
        ll_service_grid2 = (RelativeLayout) mRootView.findViewById(R.id.ll_service_grid2);
        ll_service_grid3 = (RelativeLayout) mRootView.findViewById(R.id.ll_service_grid3);
        grid1_img = (ImageView) mRootView.findViewById(R.id.grid1_img);
        grid2_img = (ImageView) mRootView.findViewById(R.id.grid2_img);
        grid3_img = (ImageView) mRootView.findViewById(R.id.grid3_img);
        grid1_txt = (TextView) mRootView.findViewById(R.id.grid1_txt);
        grid2_txt = (TextView) mRootView.findViewById(R.id.grid2_txt);
        grid3_txt = (TextView) mRootView.findViewById(R.id.grid3_txt);

        text_arlramNum1 = (TextView) mRootView.findViewById(R.id.text_arlramNum1);//显示报警数量的TextView
        text_arlramNum2 = (TextView) mRootView.findViewById(R.id.text_arlramNum2);//显示报警数量的TextView
        text_arlramNum3 = (TextView) mRootView.findViewById(R.id.text_arlramNum3);//显示报警数量的TextView
        arrow_img1 = (ImageView) mRootView.findViewById(R.id.arrow_img1);//格子右下角的三个图标
        arrow_img2 = (ImageView) mRootView.findViewById(R.id.arrow_img2);
        arrow_img3 = (ImageView) mRootView.findViewById(R.id.arrow_img3);

        //标记视图已初始化，之后刷新时才更新显示
        isNotFirst = true;
    }

    @Override
    public void refreshView() {
        log("refreshView==============================");
        // Redraws from the cached event; if no event has arrived yet, updateShowView returns
        // without touching the views.
        if (isNotFirst) {
            updateShowView();
        }
    }

    /**
     * Hides the badge for zero or negative counts but still writes the text, and caps the text at
     * 99: 5 shows "5", 99 or 120 shows "99+", and 0 is written as "0" but left invisible.
     */
    private void showNum(TextView textNum, int num) {
        if (textNum == null) {
            return;
        }
        if (num <= 0) {
            textNum.setVisibility(View.INVISIBLE);
        } else {
            textNum.setVisibility(View.VISIBLE);
        }
        if (num >= 99) {
            textNum.setText("99+");
        } else {
            textNum.setText("" + num);
        }
    }

    private void getData(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //如果点击了水表管理
            case R.id.ll_service_grid1:
                log("水表管理");
                readyGo(WatermeterActivity.class);
                break;
            //如果点击了净水器管理
            case R.id.ll_service_grid2:
                log("净水器管理");
                readyGo(ClearActivity.class);
                break;
            //如果点击了设备告警
            case R.id.ll_service_grid3:
                log("设备告警");
                readyGo(WarnActivity.class);
                break;
        }
    }

    /**
     * Last UpdateViewEvent received; it is kept so refreshView and alarm-count updates can redraw
     * without a new permission event.
     */
    UpdateViewEvent event;
    /**
     * 更新九宫格的样式
     * 1	    水表管理
     * 2	    净水器管理
     * 3		设备告警
     * 注意：
     *      1、最多显示三个格子
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateShowView(UpdateViewEvent event) {
        // The subscription is sticky with main-thread delivery, so registering in onStart replays
        // the most recent event at once and all view changes run on the UI thread.
        this.event = event;
        updateShowView();
    }

    /**
     * 更新界面显示
     */
    private void updateShowView() {
        // No permission event yet, so the cells are left as they are.
        if (event == null){
            return;
        }
        //当前的角色
        StringUtil.parseStr(event.getRole());
        //二级（大权限)判断
        String dev = StringUtil.parseStr(event.getTwoPermisson().getDev());
        // An empty permission string returns before clearView, so whatever the cells showed before
        // stays on screen.
        if (StringUtil.isEmpty(dev)){
            return;
        }
        //先清除布局显示
        clearView();
        // "-1" means no device services: clearView has already blanked all three cells, and this
        // path posts no bottom-bar count.
        if (dev.equals("-1")) {
            //如果服务为空就显示空数据叭
        }else {
            //获取服务的报警数量dto类
            application.getServiceNumDTO();
            // Codes are comma-separated, for example "3,1", and each element goes through
            // StringUtil.parseStr before it is matched.
            String[] pers = dev.split(",");
                /*
                注意：
                    因为三个格子，所以显示到第几个格子，都要有一个标留
                    比如我第一个格子是"设备告警"功能，那么后面的格子如果是"智能水表"功能，那么就显示到第二个格子了, 依次类推
                */
            int showNo = 1;

            /**
             * showAlarm为true的时候才是有权限的，表示需要显示红字
             */
            boolean showAlarm = false;
            // Example with dev "3,9,1": "3" fills cell 1 with the alarm icon and count and sets
            // showAlarm; "9" reaches default, whose continue skips the increment, so showNo stays
            // 2; "1" fills cell 2 with water meter; cell 3 stays blank from clearView. Codes after
            // the third filled cell match no showNo branch and draw nothing, though a late "3"
            // still sets showAlarm.
            for (int i =0;i<pers.length;i++) {
                String per = StringUtil.parseStr(pers[i]);
                switch (per) {
                    //如果是水表管理权限
                    case "1": {
                        // Every case repeats this pattern for cells 1 to 3 and picks the cell by
                        // showNo; only the icon, the label and the target screen differ between
                        // codes.
                        if (showNo == 1) {
                            //显示图片+文字
                            grid1_img.setVisibility(View.VISIBLE);
                            grid1_txt.setVisibility(View.VISIBLE);
                            text_arlramNum1.setVisibility(View.INVISIBLE);//先隐藏，再选择显示
                            arrow_img1.setVisibility(View.VISIBLE);//显示表示箭头

                            //这里要加载图片
                            grid1_img.setImageResource(R.mipmap.iquipment_con1);
                            grid1_txt.setText("水表管理");
                            //默认跳转
                            ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(WatermeterActivity.class);
                                }
                            });
                        } else if (showNo == 2) {
                            grid2_img.setVisibility(View.VISIBLE);
                            grid2_txt.setVisibility(View.VISIBLE);
                            text_arlramNum2.setVisibility(View.INVISIBLE);//先隐藏
                            //显示表示箭头
                            arrow_img2.setVisibility(View.VISIBLE);
                            //这里要加载图片
                            grid2_img.setImageResource(R.mipmap.iquipment_con1);
                            grid2_txt.setText("水表管理");
                            //默认跳转
                            ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(WatermeterActivity.class);
                                }
                            });
                        } else if (showNo == 3) {
                            grid3_img.setVisibility(View.VISIBLE);
                            grid3_txt.setVisibility(View.VISIBLE);
                            text_arlramNum3.setVisibility(View.INVISIBLE);//先隐藏
                            //显示表示箭头
                            arrow_img3.setVisibility(View.VISIBLE);
                            //这里要加载图片
                            grid3_img.setImageResource(R.mipmap.iquipment_con1);
                            grid3_txt.setText("水表管理");
                            //默认跳转
                            ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(WatermeterActivity.class);
                                }
                            });
                        }
                        break;
                    }
                    // Same layout as case "1", but with the purifier icon, the purifier label and
                    // ClearActivity.
                    case "2":{
                        //如果是净水器管理权限
                        if (showNo == 1) {
                            //显示图片+文字
                            grid1_img.setVisibility(View.VISIBLE);
                            grid1_txt.setVisibility(View.VISIBLE);
                            text_arlramNum1.setVisibility(View.INVISIBLE);//先隐藏，再选择显示
                            arrow_img1.setVisibility(View.VISIBLE);//显示表示箭头

                            //这里要加载图片
                            grid1_img.setImageResource(R.mipmap.iquipment_icon2);
                            grid1_txt.setText("净水器管理");

                            //默认跳转
                            ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(ClearActivity.class);
                                }
                            });
                        } else if (showNo == 2) {
                            grid2_img.setVisibility(View.VISIBLE);
                            grid2_txt.setVisibility(View.VISIBLE);
                            text_arlramNum2.setVisibility(View.INVISIBLE);//先隐藏
                            //显示表示箭头
                            arrow_img2.setVisibility(View.VISIBLE);
                            //这里要加载图片
                            grid2_img.setImageResource(R.mipmap.iquipment_icon2);
                            grid2_txt.setText("净水器管理");
                            //默认跳转
                            ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(ClearActivity.class);
                                }
                            });
                        } else if (showNo == 3) {
                            grid3_img.setVisibility(View.VISIBLE);
                            grid3_txt.setVisibility(View.VISIBLE);
                            text_arlramNum3.setVisibility(View.INVISIBLE);//先隐藏
                            //显示表示箭头
                            arrow_img3.setVisibility(View.VISIBLE);
                            //这里要加载图片
                            grid3_img.setImageResource(R.mipmap.iquipment_icon2);
                            grid3_txt.setText("净水器管理");
                            //默认跳转
                            ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(ClearActivity.class);
                                }
                            });
                        }
                        break;
                    }
                    // Alarm case: the badge is made visible first, and then showNum may hide it
                    // again when the count is zero or below.
                    case "3":{
                        //如果是设备告警权限
                        if (showNo == 1) {
                            //显示图片+文字
                            grid1_img.setVisibility(View.VISIBLE);
                            grid1_txt.setVisibility(View.VISIBLE);
                            text_arlramNum1.setVisibility(View.VISIBLE);//显示报警数量
                            arrow_img1.setVisibility(View.VISIBLE);//显示表示箭头

                            //这里要加载图片
                            grid1_img.setImageResource(R.mipmap.iquipment_icon3);
                            grid1_txt.setText("设备告警");

                            //默认跳转
                            ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(WarnActivity.class);
                                }
                            });
                            // The badge shows the device alarm count from application, capped at
                            // "99+" by showNum.
                            if (text_arlramNum1 !=null){
                                showNum(text_arlramNum1 , application.getDeviceAlarmNum());
                            }
                        } else if (showNo == 2) {
                            grid2_img.setVisibility(View.VISIBLE);
                            grid2_txt.setVisibility(View.VISIBLE);
                            text_arlramNum2.setVisibility(View.VISIBLE);//显示报警数量
                            //显示表示箭头
                            arrow_img2.setVisibility(View.VISIBLE);
                            //这里要加载图片
                            grid2_img.setImageResource(R.mipmap.iquipment_icon3);
                            grid2_txt.setText("设备告警");
                            //默认跳转
                            ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(WarnActivity.class);
                                }
                            });

                            if (text_arlramNum2 !=null){
                                showNum(text_arlramNum2 , application.getDeviceAlarmNum());
                            }
                        } else if (showNo == 3) {
                            grid3_img.setVisibility(View.VISIBLE);
                            grid3_txt.setVisibility(View.VISIBLE);
                            text_arlramNum3.setVisibility(View.VISIBLE);//显示报警数量
                            //显示表示箭头
                            arrow_img3.setVisibility(View.VISIBLE);
                            //这里要加载图片
                            grid3_img.setImageResource(R.mipmap.iquipment_icon3);
                            grid3_txt.setText("设备告警");
                            //默认跳转
                            ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(WarnActivity.class);
                                }
                            });

                            //显示报警数量
                            if (text_arlramNum3 !=null){
                                showNum(text_arlramNum3 , application.getDeviceAlarmNum());
                            }
                        }
                        // Set even when showNo is past 3, so the bottom-bar count depends only on
                        // the code being present.
                        showAlarm = true;
                        break;
                    }
                    default:
                        //未知权限不占用格子
                        continue;
                }
                //格子的游标+1
                showNo += 1;
            }

            /**
             * 设置下栏导航的"设备告警"的数量
             */
            if (showAlarm){
                // A sticky post lets a bottom-bar subscriber that registers later still receive
                // the latest count; the huiyuan total is left null and the device total is set to
                // the alarm count.
                UpdateShowBottomNumEvent updateShowNumEvent = new UpdateShowBottomNumEvent();
                updateShowNumEvent.setHuiyuanTotalNum(null);
                updateShowNumEvent.setDeviceTotalNum(application.getDeviceAlarmNum());
                EventBus.getDefault().postSticky(updateShowNumEvent);
            }else {
                // With no alarm code, the device badge total is reset to 0, so a count from an
                // earlier permission set does not linger.
                UpdateShowBottomNumEvent updateShowNumEvent = new UpdateShowBottomNumEvent();
                updateShowNumEvent.setHuiyuanTotalNum(null);
                updateShowNumEvent.setDeviceTotalNum(0);
                EventBus.getDefault().postSticky(updateShowNumEvent);
            }
        }
    }

    /**
     * Hides every image, label, badge and arrow and removes all three cell listeners, so any cell
     * left unfilled in this pass is blank and not clickable. It uses the view fields directly, so
     * initView must have run first.
     */
    private void clearView(){
        grid1_img.setVisibility(View.INVISIBLE);
        grid1_txt.setVisibility(View.INVISIBLE);
        text_arlramNum1.setVisibility(View.INVISIBLE);//先隐藏
        arrow_img1.setVisibility(View.INVISIBLE);

        grid2_img.setVisibility(View.INVISIBLE);
        grid2_txt.setVisibility(View.INVISIBLE);
        text_arlramNum2.setVisibility(View.INVISIBLE);//先隐藏
        arrow_img2.setVisibility(View.INVISIBLE);

        grid3_img.setVisibility(View.INVISIBLE);
        grid3_txt.setVisibility(View.INVISIBLE);
        text_arlramNum3.setVisibility(View.INVISIBLE);//先隐藏
        arrow_img3.setVisibility(View.INVISIBLE);

        ll_service_grid1.setOnClickListener(null);
        ll_service_grid2.setOnClickListener(null);
        ll_service_grid3.setOnClickListener(null);
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible; this check avoids a second register
        // call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Because unregistering happens only here, events keep arriving while the fragment is
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * 刷新报警数量的方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShowAlarmNumEvent(UpdateAlarmNumsEvent event) {
        //更新九宫格显示信息
        updateShowView();
    }

    /**
     * These view callbacks hand off to BaseFragment's loading and toast helpers.
     */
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
}
