/*
 * Shows a paged list of device account balances with a search box, pull-down refresh and push-up
 * load-more, and opens a top-up screen for a chosen device. Every load goes through getDataNet,
 * which asks the presenter for the current page, pageSize and search text. The presenter answers
 * through getRecordsSucess or getRecordsNull, which replace the list when page is 1 and otherwise
 * add to it. The page field is state shared with the presenter: refresh, search and onResume reset
 * it to 1, load-more increments it, and the presenter's failure path may step it back. Item clicks
 * reach mEvent, which builds the bundle for ChargeActivity.
 */
package com.service.cmsh.moudles.fee.deviceaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.list.BaseAdapter;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.common.utils.ThreadUtils;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.fee.deviceaccount.bean.DeviceAccoutDTO;
import com.service.cmsh.moudles.fee.deviceaccount.charge.ChargeActivity;
import com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory.ChargeHistoryActivity;
import com.service.cmsh.moudles.fee.deviceaccount.item.DeviceAccoutItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * 设备账户余额
 */
public class DeviceAccoutActivity extends BaseActivity<DeviceAccoutPresent> implements IDeviceAccoutView {

    private static final String TAG = "DeviceAccoutActivity";
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    private PopupWindow popupwindow;
    View gray_layout;
    /**
     * Current 1-based page; the reply callbacks read it to decide whether the reply replaces the
     * list or extends it.
     */
    int page=1;
    int pageSize=10;
    LinearLayout ll_item1;//有数据
    LinearLayout ll_item2;//没数据

    @Override
    protected DeviceAccoutPresent getPresenter() {
        return new DeviceAccoutPresent(this);
    }

    /**
     * 设置标题栏
     */
    protected void setTitleBar() {

        // The right-hand title text is a button that opens ChargeHistoryActivity.
        super.setMyTitleBar3("blue", true,
                "", null,
                "设备账户余额", true,
                "充值记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readyGo(ChargeHistoryActivity.class);
                    }
                },
                false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fee_deviceaccout_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void initView() {
        // The recycler view is set up first because initPullRefreshLayout attaches its scroll
        // listener to mRecyclerView, which would otherwise still be null.
        initRecyclerView();
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        initSearchView();
        setBottomUpOffset(20);
    }

    @Override
    protected void getData() {
        getDataNet();
    }

    private void getDataNet(){
        try{
            // getRecords declares JSONException, so the call sits in a try block whose catch does
            // nothing.
            mPresenter.getRecords(page,pageSize,phone);
        }catch (Exception e){}
    }

    /**
     * This is set only once a response has arrived, so onResume does not repeat the initial load.
     * After that, returning from another screen such as ChargeActivity reloads from page 1.
     */
    boolean isNotFirst = false;
    @Override
    public void onResume() {
        super.onResume();
        if(isNotFirst){
           page = 1;
           getDataNet();
        }
    }

    ////////////////搜索框部分
    String phone = "";
    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            super.showLoadingView(msg);
        } else {
            super.showLoadingView(msg);
        }
    }

    ///////////////搜索框部分
    private EditText etInput;
    private ImageView ivDelete;

    ImageView seach_arrow;
    TextView seach_txt;
    private void initSearchView(){
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        etInput.addTextChangedListener(new EditChangedListener());
        // Only the keyboard's search action starts a search, but returning true consumes every
        // editor action, so other actions such as done or next do nothing here.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching();
                }
                return true;
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing does not reload; the list keeps the filtered rows until the next
                // refresh, search or resume, which then sends an empty serieNo.
                phone = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });

    }

    private void notifyStartSearching() {
        // Resetting to page 1 makes the reply replace the current rows instead of adding to them.
        page=1;
        phone = StringUtil.parseStr(etInput.getText().toString());
        getData();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, which is open after typing, so in that case this closes it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete icon is visible exactly while the box holds text: typing one character
            // shows it, and deleting that character hides it again.
            if (!"".equals(s.toString())) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /////////////////////

    private void initRecyclerView() {
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        //基本设置
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // The list's own pull-down refresh is off because the outer PullRefreshLayout handles
        // pull-down; this view only handles push-up load-more.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewText("加载中...");
        mRecyclerView.setFooterViewTextColor(R.color.colorPrimary);
        mRecyclerView.setFooterViewBackgroundColor(R.color.background_gray_light);
        //加载更多监听
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                log("onRefresh()");
            }

            @Override
            public void onLoadMore() {
                log("onLoadMore()");
                // The page is advanced before the request, so the reply sees a page greater than 1
                // and appends; on failure the presenter may step it back.
                page++;
                getData();
                // The footer is closed after a fixed 500 ms, whether or not the reply has arrived.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }, 500);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 下拉刷新
     */
    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the reply replaces the list; the spinner is likewise stopped
                // after 500 ms rather than when data arrives.
                page=1;
                getData();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        setScrollLisener(layout);
    }

    private void setScrollLisener(final PullRefreshLayout layout) {
        // 监听onScrolled事件，动态设置下拉刷新启用
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // The outer refresh is enabled only while the first row is fully visible, so a
                    // pull-down in mid-list scrolls instead of refreshing; for example, a first
                    // fully visible position of 3 disables it.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + position);
                    if (position == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    // If the layout manager cannot be read as a LinearLayoutManager, refresh is
                    // disabled rather than left in its last state.
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);

                }
            }
        });
    }

    @Override
    public void getRecordsSucess(final List<DeviceAccoutDTO> dtos) {
        isNotFirst = true;
        // Adapter and view changes are posted with runOnUiThread, so this works whatever thread
        // the presenter's callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On page 1 the old rows are removed first, so a refresh or a new search replaces
                // the list; on page 2 the ten new rows follow the first ten.
                if(page==1){
                    mAdapter.remove(DeviceAccoutItem.class);
                }
                if(!ListUtil.isEmpty(dtos)){
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (DeviceAccoutDTO dto : dtos) {
                        // Each row gets mEvent, so its button clicks come back to this screen.
                        DeviceAccoutItem item = new DeviceAccoutItem(dto,mEvent);
                        mAdapter.addItem(item, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getRecordsNull() {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty page 1 clears the rows and shows the empty placeholder; an empty later
                // page leaves the rows and placeholders as they are.
                if(page==1){
                    mAdapter.remove(DeviceAccoutItem.class);
                }
               ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        if(page==1){
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }

    /**
     * 操作事件
     */
    private ItemEvent mEvent = new ItemEvent() {
        @Override
        public void event(int eventType, Object obj, View view, int position) {
            // obj is cast to DeviceAccoutDTO before the event type is checked, so every item that
            // sends events here must pass that type.
            DeviceAccoutDTO dto = (DeviceAccoutDTO) obj;
            log("dto=====" + dto.toString());
            if (eventType == DeviceAccoutItem.EVENT_TYPE1) {
                // isFastClick throttles repeated taps: a tap that comes too fast shows a toast and
                // opens nothing.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                log("点击事件10001=====");
                log("eventType==" + eventType);
                log("obj==" + obj.toString());
                log("position==" + position);
                //点击充值
                if (view.getId() == R.id.btn_charge) {
                    log("==btn_charge==");
                    Bundle bundle = new Bundle();
                    // ChargeActivity receives the device serial under serieNo and the balance
                    // under yuE.
                    bundle.putString("serieNo", dto.getSerieNo());
                    // The balance is passed as a string built from its double value; for example,
                    // 12.5 becomes "12.5".
                    bundle.putString("yuE", "" +dto.getAccountMoney().doubleValue());
                    readyGo(ChargeActivity.class, bundle);
                }

            }
        }
    };

    @Override
    public void hideLoading() {
        super.hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        super.showToastView(msg);
    }
}
