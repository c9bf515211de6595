/*
 * Builds a grid of up to seven service slots, each with an icon, a label, a count badge and a
 * click target that opens a screen. A sticky UpdateViewEvent supplies the user's role and a
 * comma-separated list of service codes. updateShowView first empties the grid with clearView,
 * then fills slots in list order, reading badge counts from application.getServiceNumDTO().
 * Filling a seventh slot shows a third row and makes the grid taller. Each full rebuild adds up
 * the counts of the codes it handled and posts the sum as a sticky UpdateShowBottomNumEvent. A
 * rebuild runs when the sticky event arrives, from refreshView once initView has found the views,
 * and on each UpdateAlarmNumsEvent.
 */
package com.service.cmsh.moudles.main.user;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseFragment;
import com.service.cmsh.common.eventbus.UpdateAlarmNumsEvent;
import com.service.cmsh.common.eventbus.UpdateShowBottomNumEvent;
import com.service.cmsh.common.eventbus.UpdateViewEvent;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.main.bean.ServiceNumDTO;
import com.service.cmsh.moudles.user.advise.AdviseActivity;
import com.service.cmsh.moudles.user.afterservice.AfterServiceActivity;
import com.service.cmsh.moudles.user.chat.ChatListActivity;
import com.service.cmsh.moudles.user.complain.ComplainActivity;
import com.service.cmsh.moudles.user.install.InstallActivity;
import com.service.cmsh.moudles.user.repair.RepairActivity;
import com.service.cmsh.moudles.user.userinfo.UserInfo2Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields that end in the same numeral form one slot: ll_service_grid is the click target, img_Grid
 * the icon, text_Grid the label and text_arlramNum the badge. All of them are assigned only in
 * initView. The presenter comes from getPresenter and the layout from getLayoutId. The EventBus
 * subscriptions last from onStart to onDestroy, so the grid can be rebuilt while the fragment is
 * stopped but not yet destroyed.
 */
public class UserFragment extends BaseFragment<UserPresent> implements IUserView, View.OnClickListener{

    /**
     * Log tag, the simple class name, used only by log().
     */
    private static final String TAG = UserFragment.class.getSimpleName();

    //服务图标
    LinearLayout ll_service_grid1;
    LinearLayout ll_service_grid2;
    LinearLayout ll_service_grid3;

    LinearLayout ll_service_grid4;
    LinearLayout ll_service_grid6;
    LinearLayout ll_service_grid5;
    LinearLayout ll_service_grid7;
    /**
     * Holds slot 7. clearView sets it GONE, and it becomes visible again only when a code lands in
     * the seventh slot.
     */
    LinearLayout ll_service_grid_line3;//第三行
    /**
     * Outer container of all slots. Its layout height is set to 250 dp by clearView and to 380 dp
     * by refreshuView, so its height follows whether the third row is shown.
     */
    LinearLayout ll_service_grid_all;



    //服务数量角标
    TextView text_arlramNum1;
    TextView text_arlramNum2;
    TextView text_arlramNum3;
    TextView text_arlramNum4;
    TextView text_arlramNum5;
    TextView text_arlramNum6;
    TextView text_arlramNum7;

    //服务图标
    ImageView img_Grid1;
    ImageView img_Grid2;
    ImageView img_Grid3;
    ImageView img_Grid4;
    ImageView img_Grid5;
    ImageView img_Grid6;
    ImageView img_Grid7;

    //服务图标文字
    TextView text_Grid1;
    TextView text_Grid2;
    TextView text_Grid3;
    TextView text_Grid4;
    TextView text_Grid5;
    TextView text_Grid6;
    TextView text_Grid7;


    @Override
    protected UserPresent getPresenter() {
        // Builds the presenter from the host activity returned by getActivity(). The view side of
        // that presenter is the IUserView methods near the end of this class.
        return new UserPresent(getActivity());
    }

    @Override
    protected int getLayoutId() {
        // The ids that initView looks up must exist in this layout. findViewById returns null for
        // a missing id, and clearView calls methods on these fields without checking for null.
        return R.layout.main_user_fragment;
    }

    private void log(String msg) {
        // Debug-level log under TAG. Only refreshView uses it, to mark each refresh request.
        Log.d(TAG, msg);
    }

    /**
     * Becomes true in initView and is never set back to false in this class. refreshView checks it
     * so that a refresh arriving before the views are found does nothing, instead of touching null
     * fields.
     */
    boolean isNotFirst = false;

    @Override
    protected void initView() {
        // Finds every slot view once and keeps it in a field. clearView, refreshuView and the slot
        // branches of updateShowView use these fields directly, so they depend on this method
        // having run first. Only refreshView checks the isNotFirst flag; the two event handlers do
        // not.
        ll_service_grid1 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid1);
        ll_service_grid2 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid2);
        ll_service_grid3 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid3);

        ll_service_grid4 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid4);
        ll_service_grid5 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid5);
        ll_service_grid6 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid6);

        ll_service_grid_line3 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid_line3);
        ll_service_grid7 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid7);

        ll_service_grid_all = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid_all);

        // The flag is set before the badge, icon and label lookups, but those lookups finish
        // within this same call, before anything else on this thread can read the flag.
        isNotFirst = true;

        text_arlramNum1 = (TextView) mRootView.findViewById(R.id.text_arlramNum1);
        text_arlramNum2 = (TextView) mRootView.findViewById(R.id.text_arlramNum2);
        text_arlramNum3 = (TextView) mRootView.findViewById(R.id.text_arlramNum3);
        text_arlramNum4 = (TextView) mRootView.findViewById(R.id.text_arlramNum4);
        text_arlramNum5 = (TextView) mRootView.findViewById(R.id.text_arlramNum5);
        text_arlramNum6 = (TextView) mRootView.findViewById(R.id.text_arlramNum6);
        text_arlramNum7 = (TextView) mRootView.findViewById(R.id.text_arlramNum7);

        img_Grid1 = (ImageView) mRootView.findViewById(R.id.img_Grid1);
        img_Grid2 = (ImageView) mRootView.findViewById(R.id.img_Grid2);
        img_Grid3 = (ImageView) mRootView.findViewById(R.id.img_Grid3);
        img_Grid4 = (ImageView) mRootView.findViewById(R.id.img_Grid4);
        img_Grid5 = (ImageView) mRootView.findViewById(R.id.img_Grid5);
        img_Grid6 = (ImageView) mRootView.findViewById(R.id.img_Grid6);
        img_Grid7 = (ImageView) mRootView.findViewById(R.id.img_Grid7);

        text_Grid1 = (TextView) mRootView.findViewById(R.id.text_Grid1);
        text_Grid2 = (TextView) mRootView.findViewById(R.id.text_Grid2);
        text_Grid3 = (TextView) mRootView.findViewById(R.id.text_Grid3);
        text_Grid4 = (TextView) mRootView.findViewById(R.id.text_Grid4);
        text_Grid5 = (TextView) mRootView.findViewById(R.id.text_Grid5);
        text_Grid6 = (TextView) mRootView.findViewById(R.id.text_Grid6);
        text_Grid7 = (TextView) mRootView.findViewById(R.id.text_Grid7);

    }

    //视图初始化之后才刷新
    @Override
    public void refreshView() {
        // Logged on every call, including calls that the flag check below turns away.
        log("refreshView==============================");
        // Skipped until initView has run. After that it rebuilds from the last stored
        // UpdateViewEvent, and updateShowView itself returns at once if no event has arrived yet.
        if (isNotFirst) {
            updateShowView();
        }
    }

    //显示第三行并加高整个区域
    private void refreshuView() {
        // Looks up the third row from mRootView again and stores it back into the field, then
        // shows it. The callers have already set it VISIBLE just before calling this, so showing
        // it twice changes nothing.
        ll_service_grid_line3 = (LinearLayout) mRootView.findViewById( R.id.ll_service_grid_line3);
        ll_service_grid_line3.setVisibility(View.VISIBLE);

        // Makes the outer grid 380 dp tall so that the third row fits. At a density of 2.0, dip2px
        // gives 380 × 2.0 + 0.5 = 760.5, which the int cast turns into 760 px.
        ViewGroup.LayoutParams lp = ll_service_grid_all.getLayoutParams();
        lp.height = dip2px(mContext,380);
        ll_service_grid_all.setLayoutParams(lp);

        // Slots 4 and 6 get the square ripple background once the third row is shown. clearView
        // does not set these two backgrounds back, so after one rebuild with a seventh slot they
        // keep this background on later rebuilds as well.
        ll_service_grid4.setBackground(mContext.getResources().getDrawable(R.drawable.ripple_layout__colorwhite_square));
        ll_service_grid6.setBackground(mContext.getResources().getDrawable(R.drawable.ripple_layout__colorwhite_square));

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        // density is the display's dp-to-px factor, taken from the Context's resources. Adding 0.5
        // before the int cast rounds positive results to the nearest pixel. For example, 25 dp at
        // density 1.5 gives 37.5 + 0.5 = 38.0, so 38 px, where a plain cast of 37.5 would give 37.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void showNum(TextView text_num, int num) {
        // A missing badge view is ignored, and neither its visibility nor its text is changed.
        if (text_num == null) {
            return;
        }

        // A zero or negative count hides the badge with INVISIBLE, so the badge keeps its space.
        // This overrides the VISIBLE that each slot branch sets just before calling showNum.
        if (num <= 0) {
            text_num.setVisibility(View.INVISIBLE);
        } else {
            text_num.setVisibility(View.VISIBLE);
        }

        // The text is set even when the badge has just been hidden. Counts up to 98 show as
        // digits, for example 98 shows "98", and any count of 99 or more shows "99+", so 99 itself
        // also appears as "99+".
        if (num >= 99) {
            text_num.setText("99+");
        } else {
            text_num.setText(num + "");
        }

    }

    @Override
    public void onClick(View v) {

        // The switch has only a default branch, so a click routed to this method does nothing.
        // Slot taps are handled by the anonymous listeners that updateShowView attaches to each
        // ll_service_grid container.
        switch (v.getId()) {

            default:
                break;
        }

    }
    //更新服务图标
    UpdateViewEvent event;

    /**
     * Sticky subscription on the main thread. When onStart registers the fragment, EventBus hands
     * over the most recently posted UpdateViewEvent at once, so the grid is built even if that
     * event was posted before the fragment existed. The event is kept in the event field, which
     * starts out null, so that refreshView and the alarm handler can rebuild from it later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateShowView(UpdateViewEvent event) {
        this.event = event;
        updateShowView();
    }


    //更新数据显示
    public void updateShowView() {
        // With no event stored yet, the grid stays exactly as it is and no bottom total is posted.
        if (event == null) {
            return;
        }

        // Only the exact value "engineer" changes anything here. It makes codes 2 and 3 read their
        // "Sended" counts. Any other role, including an empty one, reads their "Submit" counts.
        String role = StringUtil.parseStr(event.getRole());
        String serivce = StringUtil.parseStr(event.getTwoPermisson().getUser());
        // An empty code list returns before clearView. The grid keeps whatever the previous
        // rebuild drew, and no new total is posted.
        if (StringUtil.isEmpty(serivce)) {
            return;
        }
        // Every rebuild starts from an empty grid. Slots that this list does not reach stay hidden
        // and have no click listener.
        clearView();

        // Running sum of the counts used for the recognised codes. It stays 0 when the list is
        // "-1", when the counts object is null, or when the list holds only code 6 or unknown
        // codes.
        Integer totalNum = 0;//合计数量

        // The list "-1" leaves the grid empty after clearView, and the method still goes on to
        // post a total of 0.
        if (!serivce.equals("-1")) {
            // The counts are read once per rebuild. When the counts object is null, every branch
            // still sets its badge VISIBLE but skips showNum, so each shown badge keeps whatever
            // text it had before, and nothing is added to the total.
            ServiceNumDTO serviceNumDTO = application.getServiceNumDTO();
            // Each piece between commas goes through StringUtil.parseStr before it is compared. A
            // piece that matches none of "1" to "7" matches no branch, takes no slot and does not
            // move index on.
            String[] spilit = serivce.split(",");
            // Next free slot, starting at 1. Only recognised codes move it on, so slots follow
            // list order. For "3,6,1", slot 1 is repair, slot 2 is user lookup and slot 3 is
            // after-sales. For "1,9,4", the 9 is skipped and feedback lands in slot 2.
            int index = 1;//图标坐标

            for (int i = 0; i < spilit.length; i++) {
                String serviceCode = StringUtil.parseStr(spilit[i]);
                // Code 1 is the after-sales tile. For every role its badge and its share of the
                // total both come from getUserAfterServiceUnprocessedNum, and a tap passes
                // AfterServiceActivity to readyGo.
                if (serviceCode.equals("1")) {
                    if (index == 1) {
                        // Icon, label and badge are all made visible first. showNum below then
                        // decides the badge's final visibility, so a count of 0 hides the badge
                        // again.
                        img_Grid1.setVisibility(View.VISIBLE);
                        text_Grid1.setVisibility(View.VISIBLE);
                        text_arlramNum1.setVisibility(View.VISIBLE);
                        img_Grid1.setImageResource(R.mipmap.vip_icon1);
                        text_Grid1.setText("售后问题");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum1, serviceNumDTO.getUserAfterServiceUnprocessedNum());
                        }
                        // Puts a new anonymous listener on the container that clearView had just
                        // cleared. Because every rebuild attaches fresh listeners, a slot opens
                        // the screen of the code it holds now, not of the code it held before.
                        ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AfterServiceActivity.class);
                            }
                        });
                    } else if (index == 2) {
                        // Slots 2 to 6 repeat the slot 1 steps on their own fields; only the
                        // numeral of the fields changes.
                        img_Grid2.setVisibility(View.VISIBLE);
                        text_Grid2.setVisibility(View.VISIBLE);
                        text_arlramNum2.setVisibility(View.VISIBLE);
                        img_Grid2.setImageResource(R.mipmap.vip_icon1);
                        text_Grid2.setText("售后问题");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum2, serviceNumDTO.getUserAfterServiceUnprocessedNum());
                        }
                        ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AfterServiceActivity.class);
                            }
                        });
                    } else if (index == 3) {
                        img_Grid3.setVisibility(View.VISIBLE);
                        text_Grid3.setVisibility(View.VISIBLE);
                        text_arlramNum3.setVisibility(View.VISIBLE);
                        img_Grid3.setImageResource(R.mipmap.vip_icon1);
                        text_Grid3.setText("售后问题");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum3, serviceNumDTO.getUserAfterServiceUnprocessedNum());
                        }
                        ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AfterServiceActivity.class);
                            }
                        });
                    } else if (index == 4) {
                        img_Grid4.setVisibility(View.VISIBLE);
                        text_Grid4.setVisibility(View.VISIBLE);
                        text_arlramNum4.setVisibility(View.VISIBLE);
                        img_Grid4.setImageResource(R.mipmap.vip_icon1);
                        text_Grid4.setText("售后问题");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum4, serviceNumDTO.getUserAfterServiceUnprocessedNum());
                        }
                        ll_service_grid4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AfterServiceActivity.class);
                            }
                        });
                    } else if (index == 5) {
                        img_Grid5.setVisibility(View.VISIBLE);
                        text_Grid5.setVisibility(View.VISIBLE);
                        text_arlramNum5.setVisibility(View.VISIBLE);
                        img_Grid5.setImageResource(R.mipmap.vip_icon1);
                        text_Grid5.setText("售后问题");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum5, serviceNumDTO.getUserAfterServiceUnprocessedNum());
                        }
                        ll_service_grid5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AfterServiceActivity.class);
                            }
                        });
                    } else if (index == 6) {
                        img_Grid6.setVisibility(View.VISIBLE);
                        text_Grid6.setVisibility(View.VISIBLE);
                        text_arlramNum6.setVisibility(View.VISIBLE);
                        img_Grid6.setImageResource(R.mipmap.vip_icon1);
                        text_Grid6.setText("售后问题");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum6, serviceNumDTO.getUserAfterServiceUnprocessedNum());
                        }
                        ll_service_grid6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AfterServiceActivity.class);
                            }
                        });
                    } else if (index == 7) {

                        // Slot 7 sits in the third row, so the row is shown and refreshuView makes
                        // the grid 380 dp tall before the icon, label and badge are filled in.
                        // Every code has this same seventh-slot branch.
                        ll_service_grid_line3.setVisibility(View.VISIBLE);
                        refreshuView();
                        img_Grid7.setVisibility(View.VISIBLE);
                        text_Grid7.setVisibility(View.VISIBLE);
                        text_arlramNum7.setVisibility(View.VISIBLE);
                        img_Grid7.setImageResource(R.mipmap.vip_icon1);
                        text_Grid7.setText("售后问题");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum7, serviceNumDTO.getUserAfterServiceUnprocessedNum());
                        }
                        ll_service_grid7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AfterServiceActivity.class);
                            }
                        });
                    }
                    // index moves on after the branch. Once seven slots are taken, index is 8 or
                    // more, no branch matches, and later codes fill nothing.
                    index++;
                    // The count is added even when no slot was free. With eight or more recognised
                    // codes, the posted total can include counts that no badge on screen shows.
                    if(serviceNumDTO != null){
                        totalNum += serviceNumDTO.getUserAfterServiceUnprocessedNum();
                    }
                } else if (serviceCode.equals("2")) {
                    // Code 2 is the installation-order tile. It uses icon vip_icon2 and passes
                    // InstallActivity to readyGo on tap. Its count depends on the role.
                    if (index == 1) {
                        img_Grid1.setVisibility(View.VISIBLE);
                        text_Grid1.setVisibility(View.VISIBLE);
                        text_arlramNum1.setVisibility(View.VISIBLE);
                        img_Grid1.setImageResource(R.mipmap.vip_icon2);
                        text_Grid1.setText("报装工单");
                        if(serviceNumDTO != null){
                            // An engineer sees installation orders sent to them through
                            // getInstallSendedNum. Every other role sees submitted ones through
                            // getInstallSubmitNum.
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum1,serviceNumDTO.getInstallSendedNum());
                            }else{
                                showNum(text_arlramNum1, serviceNumDTO.getInstallSubmitNum());
                            }
                        }
                        // The slot's tap target is replaced here. The listener reads no state when
                        // it runs, so it opens the installation screen whatever the counts are by
                        // then.
                        ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  InstallActivity.class  );
                            }
                        });
                    } else if (index == 2) {
                        img_Grid2.setVisibility(View.VISIBLE);
                        text_Grid2.setVisibility(View.VISIBLE);
                        text_arlramNum2.setVisibility(View.VISIBLE);
                        img_Grid2.setImageResource(R.mipmap.vip_icon2);
                        text_Grid2.setText("报装工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum2,serviceNumDTO.getInstallSendedNum());
                            }else{
                                showNum(text_arlramNum2, serviceNumDTO.getInstallSubmitNum());
                            }
                        }
                        ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  InstallActivity.class  );
                            }
                        });
                    } else if (index == 3) {
                        img_Grid3.setVisibility(View.VISIBLE);
                        text_Grid3.setVisibility(View.VISIBLE);
                        text_arlramNum3.setVisibility(View.VISIBLE);
                        img_Grid3.setImageResource(R.mipmap.vip_icon2);
                        text_Grid3.setText("报装工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum3,serviceNumDTO.getInstallSendedNum());
                            }else{
                                showNum(text_arlramNum3, serviceNumDTO.getInstallSubmitNum());
                            }
                        }
                        ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  InstallActivity.class  );
                            }
                        });
                    } else if (index == 4) {
                        img_Grid4.setVisibility(View.VISIBLE);
                        text_Grid4.setVisibility(View.VISIBLE);
                        text_arlramNum4.setVisibility(View.VISIBLE);
                        img_Grid4.setImageResource(R.mipmap.vip_icon2);
                        text_Grid4.setText("报装工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum4,serviceNumDTO.getInstallSendedNum());
                            }else{
                                showNum(text_arlramNum4, serviceNumDTO.getInstallSubmitNum());
                            }
                        }
                        ll_service_grid4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  InstallActivity.class  );
                            }
                        });
                    } else if (index == 5) {
                        img_Grid5.setVisibility(View.VISIBLE);
                        text_Grid5.setVisibility(View.VISIBLE);
                        text_arlramNum5.setVisibility(View.VISIBLE);
                        img_Grid5.setImageResource(R.mipmap.vip_icon2);
                        text_Grid5.setText("报装工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum5,serviceNumDTO.getInstallSendedNum());
                            }else{
                                showNum(text_arlramNum5, serviceNumDTO.getInstallSubmitNum());
                            }
                        }
                        ll_service_grid5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  InstallActivity.class  );
                            }
                        });
                    } else if (index == 6) {
                        img_Grid6.setVisibility(View.VISIBLE);
                        text_Grid6.setVisibility(View.VISIBLE);
                        text_arlramNum6.setVisibility(View.VISIBLE);
                        img_Grid6.setImageResource(R.mipmap.vip_icon2);
                        text_Grid6.setText("报装工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum6,serviceNumDTO.getInstallSendedNum());
                            }else{
                                showNum(text_arlramNum6, serviceNumDTO.getInstallSubmitNum());
                            }
                        }
                        ll_service_grid6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  InstallActivity.class  );
                            }
                        });
                    } else if (index == 7) {
                        // The same third-row steps as code 1's seventh slot: the row is shown and
                        // the grid grows to 380 dp before slot 7 is filled.
                        ll_service_grid_line3.setVisibility(View.VISIBLE);
                        refreshuView();

                        img_Grid7.setVisibility(View.VISIBLE);
                        text_Grid7.setVisibility(View.VISIBLE);
                        text_arlramNum7.setVisibility(View.VISIBLE);
                        img_Grid7.setImageResource(R.mipmap.vip_icon2);
                        text_Grid7.setText("报装工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum7,serviceNumDTO.getInstallSendedNum());
                            }else{
                                showNum(text_arlramNum7, serviceNumDTO.getInstallSubmitNum());
                            }
                        }
                        ll_service_grid7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  InstallActivity.class  );
                            }
                        });
                    }
                    // Counts as one filled slot whether or not a slot was actually free.
                    index++;
                    if(serviceNumDTO != null){
                        // The total uses the same role choice as the badge, so a badge and its
                        // share of the total agree. For example, with a role other than
                        // "engineer", the list "2,3", an install submit count of 5 and a repair
                        // submit count of 120, the badges show "5" and "99+" and the total grows
                        // by 125.
                        if(role.equals("engineer")){//个人工程师
                            totalNum += serviceNumDTO.getInstallSendedNum();
                        }else{
                            totalNum += serviceNumDTO.getInstallSubmitNum();
                        }
                    }
                } else if (serviceCode.equals("3")) {
                    // Code 3 is the repair-order tile. It uses icon vip_icon3 and opens
                    // RepairActivity. Its count follows the same role rule as code 2, but uses the
                    // repair getters.
                    if (index == 1) {
                        img_Grid1.setVisibility(View.VISIBLE);
                        text_Grid1.setVisibility(View.VISIBLE);
                        text_arlramNum1.setVisibility(View.VISIBLE);
                        img_Grid1.setImageResource(R.mipmap.vip_icon3);
                        text_Grid1.setText("维修工单");
                        if(serviceNumDTO != null){
                            // "engineer" reads getRepairSendedNum and every other role reads
                            // getRepairSubmitNum. The same choice is made again below for the
                            // total.
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum1,serviceNumDTO.getRepairSendedNum());
                            }else{
                                showNum(text_arlramNum1, serviceNumDTO.getRepairSubmitNum());
                            }
                        }
                        // Tapping this slot passes RepairActivity to readyGo. The listener is
                        // rebuilt on each rebuild together with the rest of the slot.
                        ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  RepairActivity.class  );
                            }
                        });
                    } else if (index == 2) {
                        img_Grid2.setVisibility(View.VISIBLE);
                        text_Grid2.setVisibility(View.VISIBLE);
                        text_arlramNum2.setVisibility(View.VISIBLE);
                        img_Grid2.setImageResource(R.mipmap.vip_icon3);
                        text_Grid2.setText("维修工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum2,serviceNumDTO.getRepairSendedNum());
                            }else{
                                showNum(text_arlramNum2, serviceNumDTO.getRepairSubmitNum());
                            }
                        }
                        ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  RepairActivity.class  );
                            }
                        });
                    } else if (index == 3) {
                        img_Grid3.setVisibility(View.VISIBLE);
                        text_Grid3.setVisibility(View.VISIBLE);
                        text_arlramNum3.setVisibility(View.VISIBLE);
                        img_Grid3.setImageResource(R.mipmap.vip_icon3);
                        text_Grid3.setText("维修工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum3,serviceNumDTO.getRepairSendedNum());
                            }else{
                                showNum(text_arlramNum3, serviceNumDTO.getRepairSubmitNum());
                            }
                        }
                        ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  RepairActivity.class  );
                            }
                        });
                    } else if (index == 4) {
                        img_Grid4.setVisibility(View.VISIBLE);
                        text_Grid4.setVisibility(View.VISIBLE);
                        text_arlramNum4.setVisibility(View.VISIBLE);
                        img_Grid4.setImageResource(R.mipmap.vip_icon3);
                        text_Grid4.setText("维修工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum4,serviceNumDTO.getRepairSendedNum());
                            }else{
                                showNum(text_arlramNum4,serviceNumDTO.getRepairSubmitNum());
                            }
                        }
                        ll_service_grid4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  RepairActivity.class  );
                            }
                        });
                    } else if (index == 5) {
                        img_Grid5.setVisibility(View.VISIBLE);
                        text_Grid5.setVisibility(View.VISIBLE);
                        text_arlramNum5.setVisibility(View.VISIBLE);
                        img_Grid5.setImageResource(R.mipmap.vip_icon3);
                        text_Grid5.setText("维修工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum5,serviceNumDTO.getRepairSendedNum());
                            }else{
                                showNum(text_arlramNum5,serviceNumDTO.getRepairSubmitNum());
                            }
                        }
                        ll_service_grid5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  RepairActivity.class  );
                            }
                        });
                    } else if (index == 6) {
                        img_Grid6.setVisibility(View.VISIBLE);
                        text_Grid6.setVisibility(View.VISIBLE);
                        text_arlramNum6.setVisibility(View.VISIBLE);
                        img_Grid6.setImageResource(R.mipmap.vip_icon3);
                        text_Grid6.setText("维修工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum6,serviceNumDTO.getRepairSendedNum());
                            }else{
                                showNum(text_arlramNum6,serviceNumDTO.getRepairSubmitNum());
                            }
                        }
                        ll_service_grid6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  RepairActivity.class  );
                            }
                        });
                    } else if (index == 7) {
                        // Third row shown and grid made 380 dp tall, because code 3 landed in the
                        // seventh slot.
                        ll_service_grid_line3.setVisibility(View.VISIBLE);
                        refreshuView();

                        img_Grid7.setVisibility(View.VISIBLE);
                        text_Grid7.setVisibility(View.VISIBLE);
                        text_arlramNum7.setVisibility(View.VISIBLE);
                        img_Grid7.setImageResource(R.mipmap.vip_icon3);
                        text_Grid7.setText("维修工单");
                        if(serviceNumDTO != null){
                            if(role.equals("engineer")){//个人工程师
                                showNum(text_arlramNum7,serviceNumDTO.getRepairSendedNum());
                            }else{
                                showNum(text_arlramNum7,serviceNumDTO.getRepairSubmitNum());
                            }
                        }
                        ll_service_grid7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  RepairActivity.class  );
                            }
                        });
                    }
                    // Moves to the next slot for the following code in the list.
                    index++;
                    if(serviceNumDTO != null){
                        // Adds the repair count picked by role. For example, an engineer with a
                        // sent count of 4 adds 4, even if the submit count is larger.
                        if(role.equals("engineer")){//个人工程师
                            totalNum += serviceNumDTO.getRepairSendedNum();
                        }else{
                            totalNum += serviceNumDTO.getRepairSubmitNum();
                        }
                    }
                } else if (serviceCode.equals("4")) {
                    // Code 4 is the feedback tile. It uses icon vip_icon4 and opens
                    // AdviseActivity. Its count comes from getFeedbackUnprocessedNum, with no role
                    // check.
                    if (index == 1) {
                        img_Grid1.setVisibility(View.VISIBLE);
                        text_Grid1.setVisibility(View.VISIBLE);
                        text_arlramNum1.setVisibility(View.VISIBLE);
                        img_Grid1.setImageResource(R.mipmap.vip_icon4);
                        text_Grid1.setText("意见反馈");
                        if(serviceNumDTO != null){
                            // The same getter serves every role, unlike codes 2 and 3.
                            showNum(text_arlramNum1, serviceNumDTO.getFeedbackUnprocessedNum());
                        }
                        ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AdviseActivity.class);
                            }
                        });
                    } else if (index == 2) {
                        img_Grid2.setVisibility(View.VISIBLE);
                        text_Grid2.setVisibility(View.VISIBLE);
                        text_arlramNum2.setVisibility(View.VISIBLE);
                        img_Grid2.setImageResource(R.mipmap.vip_icon4);
                        text_Grid2.setText("意见反馈");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum2, serviceNumDTO.getFeedbackUnprocessedNum());
                        }
                        ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AdviseActivity.class);
                            }
                        });
                    } else if (index == 3) {
                        img_Grid3.setVisibility(View.VISIBLE);
                        text_Grid3.setVisibility(View.VISIBLE);
                        text_arlramNum3.setVisibility(View.VISIBLE);
                        img_Grid3.setImageResource(R.mipmap.vip_icon4);
                        text_Grid3.setText("意见反馈");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum3, serviceNumDTO.getFeedbackUnprocessedNum());
                        }
                        ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AdviseActivity.class);
                            }
                        });
                    } else if (index == 4) {
                        img_Grid4.setVisibility(View.VISIBLE);
                        text_Grid4.setVisibility(View.VISIBLE);
                        text_arlramNum4.setVisibility(View.VISIBLE);
                        img_Grid4.setImageResource(R.mipmap.vip_icon4);
                        text_Grid4.setText("意见反馈");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum4, serviceNumDTO.getFeedbackUnprocessedNum());
                        }
                        ll_service_grid4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AdviseActivity.class);
                            }
                        });
                    } else if (index == 5) {
                        img_Grid5.setVisibility(View.VISIBLE);
                        text_Grid5.setVisibility(View.VISIBLE);
                        text_arlramNum5.setVisibility(View.VISIBLE);
                        img_Grid5.setImageResource(R.mipmap.vip_icon4);
                        text_Grid5.setText("意见反馈");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum5, serviceNumDTO.getFeedbackUnprocessedNum());
                        }
                        ll_service_grid5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AdviseActivity.class);
                            }
                        });
                    } else if (index == 6) {
                        img_Grid6.setVisibility(View.VISIBLE);
                        text_Grid6.setVisibility(View.VISIBLE);
                        text_arlramNum6.setVisibility(View.VISIBLE);
                        img_Grid6.setImageResource(R.mipmap.vip_icon4);
                        text_Grid6.setText("意见反馈");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum6, serviceNumDTO.getFeedbackUnprocessedNum());
                        }
                        ll_service_grid6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AdviseActivity.class);
                            }
                        });
                    } else if (index == 7) {
                        // Seventh-slot layout for the feedback tile: the third row is shown and
                        // the grid grows before the slot is drawn.
                        ll_service_grid_line3.setVisibility(View.VISIBLE);
                        refreshuView();

                        img_Grid7.setVisibility(View.VISIBLE);
                        text_Grid7.setVisibility(View.VISIBLE);
                        text_arlramNum7.setVisibility(View.VISIBLE);
                        img_Grid7.setImageResource(R.mipmap.vip_icon4);
                        text_Grid7.setText("意见反馈");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum7, serviceNumDTO.getFeedbackUnprocessedNum());
                        }
                        ll_service_grid7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  AdviseActivity.class);
                            }
                        });
                    }
                    // One slot used, so the next recognised code goes one position further on.
                    index++;
                    if(serviceNumDTO != null){
                        // Adds the feedback count to the bottom total only when the counts object
                        // exists.
                        totalNum += serviceNumDTO.getFeedbackUnprocessedNum();
                    }
                } else if (serviceCode.equals("5")) {
                    // Code 5 is the complaint tile. It uses icon vip_icon5 and opens
                    // ComplainActivity. Its count comes from getComplaintUnprocessedNum for every
                    // role.
                    if (index == 1) {
                        img_Grid1.setVisibility(View.VISIBLE);
                        text_Grid1.setVisibility(View.VISIBLE);
                        text_arlramNum1.setVisibility(View.VISIBLE);
                        img_Grid1.setImageResource(R.mipmap.vip_icon5);
                        text_Grid1.setText("投诉举报");
                        if(serviceNumDTO != null){
                            // Badge for slot 1 from the complaint count. For example, 0 hides it,
                            // 12 shows "12" and 150 shows "99+".
                            showNum(text_arlramNum1, serviceNumDTO.getComplaintUnprocessedNum());
                        }
                        ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  ComplainActivity.class);
                            }
                        });
                    } else if (index == 2) {
                        img_Grid2.setVisibility(View.VISIBLE);
                        text_Grid2.setVisibility(View.VISIBLE);
                        text_arlramNum2.setVisibility(View.VISIBLE);
                        img_Grid2.setImageResource(R.mipmap.vip_icon5);
                        text_Grid2.setText("投诉举报");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum2, serviceNumDTO.getComplaintUnprocessedNum());
                        }
                        ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  ComplainActivity.class);
                            }
                        });
                    } else if (index == 3) {
                        img_Grid3.setVisibility(View.VISIBLE);
                        text_Grid3.setVisibility(View.VISIBLE);
                        text_arlramNum3.setVisibility(View.VISIBLE);
                        img_Grid3.setImageResource(R.mipmap.vip_icon5);
                        text_Grid3.setText("投诉举报");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum3, serviceNumDTO.getComplaintUnprocessedNum());
                        }
                        ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  ComplainActivity.class);
                            }
                        });
                    } else if (index == 4) {
                        img_Grid4.setVisibility(View.VISIBLE);
                        text_Grid4.setVisibility(View.VISIBLE);
                        text_arlramNum4.setVisibility(View.VISIBLE);
                        img_Grid4.setImageResource(R.mipmap.vip_icon5);
                        text_Grid4.setText("投诉举报");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum4, serviceNumDTO.getComplaintUnprocessedNum());
                        }
                        ll_service_grid4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  ComplainActivity.class);
                            }
                        });
                    } else if (index == 5) {
                        img_Grid5.setVisibility(View.VISIBLE);
                        text_Grid5.setVisibility(View.VISIBLE);
                        text_arlramNum5.setVisibility(View.VISIBLE);
                        img_Grid5.setImageResource(R.mipmap.vip_icon5);
                        text_Grid5.setText("投诉举报");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum5, serviceNumDTO.getComplaintUnprocessedNum());
                        }
                        ll_service_grid5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  ComplainActivity.class);
                            }
                        });
                    } else if (index == 6) {
                        img_Grid6.setVisibility(View.VISIBLE);
                        text_Grid6.setVisibility(View.VISIBLE);
                        text_arlramNum6.setVisibility(View.VISIBLE);
                        img_Grid6.setImageResource(R.mipmap.vip_icon5);
                        text_Grid6.setText("投诉举报");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum6, serviceNumDTO.getComplaintUnprocessedNum());
                        }
                        ll_service_grid6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  ComplainActivity.class);
                            }
                        });
                    } else if (index == 7) {
                        // Seventh-slot handling for complaints: the row is shown and the grid made
                        // taller.
                        ll_service_grid_line3.setVisibility(View.VISIBLE);
                        refreshuView();

                        img_Grid7.setVisibility(View.VISIBLE);
                        text_Grid7.setVisibility(View.VISIBLE);
                        text_arlramNum7.setVisibility(View.VISIBLE);
                        img_Grid7.setImageResource(R.mipmap.vip_icon5);
                        text_Grid7.setText("投诉举报");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum7, serviceNumDTO.getComplaintUnprocessedNum());
                        }
                        ll_service_grid7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  ComplainActivity.class);
                            }
                        });
                    }
                    // Advances to the next slot whether or not this code found a free slot.
                    index++;
                    if(serviceNumDTO != null){
                        // Adds the complaint count, uncapped, to the total.
                        totalNum += serviceNumDTO.getComplaintUnprocessedNum();
                    }
                } else if (serviceCode.equals("6")) {
                    // Code 6 is the user-lookup tile. It uses icon chaxun_icon6 and opens
                    // UserInfo2Activity. It has no count: its badge is hidden without showNum, and
                    // nothing is added to the total, yet it still takes up a slot.
                    if (index == 1) {
                        img_Grid1.setVisibility(View.VISIBLE);
                        text_Grid1.setVisibility(View.VISIBLE);
                        // Hidden directly rather than through showNum, because this service has no
                        // count to show. Any earlier text stays on the hidden badge.
                        text_arlramNum1.setVisibility(View.INVISIBLE);
                        img_Grid1.setImageResource(R.mipmap.chaxun_icon6);
                        text_Grid1.setText("用户查询");
                        ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  UserInfo2Activity.class);
                            }
                        });
                    } else if (index == 2) {
                        img_Grid2.setVisibility(View.VISIBLE);
                        text_Grid2.setVisibility(View.VISIBLE);
                        text_arlramNum2.setVisibility(View.INVISIBLE);
                        img_Grid2.setImageResource(R.mipmap.chaxun_icon6);
                        text_Grid2.setText("用户查询");
                        ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  UserInfo2Activity.class);
                            }
                        });
                    } else if (index == 3) {
                        img_Grid3.setVisibility(View.VISIBLE);
                        text_Grid3.setVisibility(View.VISIBLE);
                        text_arlramNum3.setVisibility(View.INVISIBLE);
                        img_Grid3.setImageResource(R.mipmap.chaxun_icon6);
                        text_Grid3.setText("用户查询");
                        ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  UserInfo2Activity.class);
                            }
                        });
                    } else if (index == 4) {
                        img_Grid4.setVisibility(View.VISIBLE);
                        text_Grid4.setVisibility(View.VISIBLE);
                        text_arlramNum4.setVisibility(View.INVISIBLE);
                        img_Grid4.setImageResource(R.mipmap.chaxun_icon6);
                        text_Grid4.setText("用户查询");
                        ll_service_grid4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  UserInfo2Activity.class);
                            }
                        });
                    } else if (index == 5) {
                        img_Grid5.setVisibility(View.VISIBLE);
                        text_Grid5.setVisibility(View.VISIBLE);
                        text_arlramNum5.setVisibility(View.INVISIBLE);
                        img_Grid5.setImageResource(R.mipmap.chaxun_icon6);
                        text_Grid5.setText("用户查询");
                        ll_service_grid5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  UserInfo2Activity.class);
                            }
                        });
                    } else if (index == 6) {
                        img_Grid6.setVisibility(View.VISIBLE);
                        text_Grid6.setVisibility(View.VISIBLE);
                        text_arlramNum6.setVisibility(View.INVISIBLE);
                        img_Grid6.setImageResource(R.mipmap.chaxun_icon6);
                        text_Grid6.setText("用户查询");
                        ll_service_grid6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  UserInfo2Activity.class);
                            }
                        });
                    } else if (index == 7) {
                        // Seventh-slot handling for user lookup. The third row appears even though
                        // this tile has no badge.
                        ll_service_grid_line3.setVisibility(View.VISIBLE);
                        refreshuView();

                        img_Grid7.setVisibility(View.VISIBLE);
                        text_Grid7.setVisibility(View.VISIBLE);
                        text_arlramNum7.setVisibility(View.INVISIBLE);
                        img_Grid7.setImageResource(R.mipmap.chaxun_icon6);
                        text_Grid7.setText("用户查询");
                        ll_service_grid7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(  UserInfo2Activity.class);
                            }
                        });
                    }
                    // Only index moves on here; totalNum is left unchanged for this code.
                    index++;
                } else if (serviceCode.equals("7")) {
                    // Code 7 is the member-questions tile. It uses icon vip_icon7 and opens
                    // ChatListActivity. Its count comes from getUserQuestionNum for every role.
                    if (index == 1) {
                        img_Grid1.setVisibility(View.VISIBLE);
                        text_Grid1.setVisibility(View.VISIBLE);
                        text_arlramNum1.setVisibility(View.VISIBLE);
                        img_Grid1.setImageResource(R.mipmap.vip_icon7);
                        text_Grid1.setText("会员咨询");
                        if(serviceNumDTO != null){
                            // Slot 1 badge from the member question count, hidden at 0 and shown
                            // as "99+" from 99 up.
                            showNum(text_arlramNum1, serviceNumDTO.getUserQuestionNum());
                        }
                        ll_service_grid1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping passes ChatListActivity to readyGo.
                                readyGo(ChatListActivity.class);
                            }
                        });
                    } else if (index == 2) {
                        img_Grid2.setVisibility(View.VISIBLE);
                        text_Grid2.setVisibility(View.VISIBLE);
                        text_arlramNum2.setVisibility(View.VISIBLE);
                        img_Grid2.setImageResource(R.mipmap.vip_icon7);
                        text_Grid2.setText("会员咨询");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum2, serviceNumDTO.getUserQuestionNum());
                        }
                        ll_service_grid2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(ChatListActivity.class);
                            }
                        });
                    } else if (index == 3) {
                        img_Grid3.setVisibility(View.VISIBLE);
                        text_Grid3.setVisibility(View.VISIBLE);
                        text_arlramNum3.setVisibility(View.VISIBLE);
                        img_Grid3.setImageResource(R.mipmap.vip_icon7);
                        text_Grid3.setText("会员咨询");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum3, serviceNumDTO.getUserQuestionNum());
                        }
                        ll_service_grid3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(ChatListActivity.class);
                            }
                        });
                    } else if (index == 4) {
                        img_Grid4.setVisibility(View.VISIBLE);
                        text_Grid4.setVisibility(View.VISIBLE);
                        text_arlramNum4.setVisibility(View.VISIBLE);
                        img_Grid4.setImageResource(R.mipmap.vip_icon7);
                        text_Grid4.setText("会员咨询");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum4, serviceNumDTO.getUserQuestionNum());
                        }
                        ll_service_grid4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(ChatListActivity.class);
                            }
                        });
                    } else if (index == 5) {
                        img_Grid5.setVisibility(View.VISIBLE);
                        text_Grid5.setVisibility(View.VISIBLE);
                        text_arlramNum5.setVisibility(View.VISIBLE);
                        img_Grid5.setImageResource(R.mipmap.vip_icon7);
                        text_Grid5.setText("会员咨询");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum5, serviceNumDTO.getUserQuestionNum());
                        }
                        ll_service_grid5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(ChatListActivity.class);
                            }
                        });
                    } else if (index == 6) {
                        img_Grid6.setVisibility(View.VISIBLE);
                        text_Grid6.setVisibility(View.VISIBLE);
                        text_arlramNum6.setVisibility(View.VISIBLE);
                        img_Grid6.setImageResource(R.mipmap.vip_icon7);
                        text_Grid6.setText("会员咨询");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum6, serviceNumDTO.getUserQuestionNum());
                        }
                        ll_service_grid6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(ChatListActivity.class);
                            }
                        });
                    } else if (index == 7) {
                        // Seventh-slot handling for member questions: the third row is shown and
                        // the grid grows to 380 dp.
                        ll_service_grid_line3.setVisibility(View.VISIBLE);
                        refreshuView();

                        img_Grid7.setVisibility(View.VISIBLE);
                        text_Grid7.setVisibility(View.VISIBLE);
                        text_arlramNum7.setVisibility(View.VISIBLE);
                        img_Grid7.setImageResource(R.mipmap.vip_icon7);
                        text_Grid7.setText("会员咨询");
                        if(serviceNumDTO != null){
                            showNum(text_arlramNum7, serviceNumDTO.getUserQuestionNum());
                        }
                        ll_service_grid7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(ChatListActivity.class);
                            }
                        });
                    }
                    // Last of the recognised codes. After this the loop goes on to the next piece
                    // of the list.
                    index++;
                    if(serviceNumDTO != null){
                        // Adds the member question count to the total when the counts object
                        // exists.
                        totalNum += serviceNumDTO.getUserQuestionNum();
                    }
                }

            }

        }

        //更新底部显示
        UpdateShowBottomNumEvent updateShowNumEvent = new UpdateShowBottomNumEvent();
        // Posts the sum from this rebuild as it is. The "99+" cap of showNum applies only to the
        // slot badges, so a total of 250 is sent as 250.
        updateShowNumEvent.setHuiyuanTotalNum(totalNum);
        // This grid supplies only the member total; the device total is left null in this event.
        updateShowNumEvent.setDeviceTotalNum(null);

        // Posted as sticky, so a subscriber that registers later still receives the latest total.
        // Each full rebuild replaces the previously kept UpdateShowBottomNumEvent with this one.
        EventBus.getDefault().postSticky(updateShowNumEvent);
    }

    /**
     * Hides the icon, label and badge of slots 1 to 7 and drops their click listeners. They show
     * again only if the new code list fills them. INVISIBLE keeps each slot's space, so the grid
     * positions do not shift. The third row goes, and the grid is two rows high again.
     */
    private void clearView() {
        img_Grid1.setVisibility(View. INVISIBLE);
        img_Grid2.setVisibility(View. INVISIBLE);
        img_Grid3.setVisibility(View. INVISIBLE);
        img_Grid4.setVisibility(View. INVISIBLE);
        img_Grid5.setVisibility(View. INVISIBLE);
        img_Grid6.setVisibility(View. INVISIBLE);
        img_Grid7.setVisibility(View. INVISIBLE);

        text_Grid1.setVisibility(View. INVISIBLE);
        text_Grid2.setVisibility(View. INVISIBLE);
        text_Grid3.setVisibility(View. INVISIBLE);
        text_Grid4.setVisibility(View. INVISIBLE);
        text_Grid5.setVisibility(View. INVISIBLE);
        text_Grid6.setVisibility(View. INVISIBLE);
        text_Grid7.setVisibility(View. INVISIBLE);

        text_arlramNum1.setVisibility(View. INVISIBLE);
        text_arlramNum2.setVisibility(View. INVISIBLE);
        text_arlramNum3.setVisibility(View. INVISIBLE);
        text_arlramNum4.setVisibility(View. INVISIBLE);
        text_arlramNum5.setVisibility(View. INVISIBLE);
        text_arlramNum6.setVisibility(View. INVISIBLE);
        text_arlramNum7.setVisibility(View. INVISIBLE);

        ll_service_grid1.setOnClickListener( null);
        ll_service_grid2.setOnClickListener( null);
        ll_service_grid3.setOnClickListener( null);
        ll_service_grid4.setOnClickListener( null);
        ll_service_grid5.setOnClickListener( null);
        ll_service_grid6.setOnClickListener( null);
        ll_service_grid7.setOnClickListener( null);

        ll_service_grid_line3.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = ll_service_grid_all.getLayoutParams();
        // Back to 250 dp for the two-row grid. At a density of 3.0 that is 250 × 3.0 + 0.5 =
        // 750.5, which the cast turns into 750 px. refreshuView may raise it to 380 dp again
        // during the same rebuild.
        lp.height = dip2px(mContext,250);
        ll_service_grid_all.setLayoutParams(lp);
    }



    /**
     * The IUserView callbacks in this group hand each request to the inherited loading and toast
     * helpers, so the presenter can drive that UI through this fragment.
     */
    @Override
    public void showLoading(String msg) {
        showLoadingView( msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView( );
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over the fragment's life. The isRegistered check avoids a
        // second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering delivers the sticky UpdateViewEvent to onUpdateShowView right away, if
            // one has been posted.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered only here, not in onStop, so events that arrive while the fragment is
        // stopped still rebuild its views. The check skips the call when registration never
        // happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The parent's onDestroy runs after unregistering, so no event is delivered once teardown
        // has begun.
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShowAlarmNumEvent(UpdateAlarmNumsEvent event) {
        // Non-sticky, so only alarm events posted while the fragment is registered reach it. The
        // event's contents are not read. It only triggers a rebuild from the stored
        // UpdateViewEvent and from whatever counts application.getServiceNumDTO() holds at that
        // moment.
        updateShowView();
    }

    private void getData() {
    }

    private void getWaterUseAndBalance() {
    }

}
