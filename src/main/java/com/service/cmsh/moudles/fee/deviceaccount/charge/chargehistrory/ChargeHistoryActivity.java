/*
 * Shows one month's charge records as a paged list and lets the user pick another month. On
 * start-up, initView sets dataString to the first day of the current month, and getData asks
 * ChargeHistoryPresent for page 1. Pulling down reloads page 1, pushing up at the bottom asks for
 * the next page, and picking a month resets to page 1 of that month. The presenter answers through
 * getRecordsSucess or getRecordsNull. The page field is shared state: the presenter also lowers it
 * again when a load-more request fails, and every callback reads it to choose between replacing
 * and appending.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.list.BaseAdapter;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.DateUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.common.utils.ThreadUtils;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory.bean.ChargeHistroryDTO;
import com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory.item.ChargeItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChargeHistoryActivity extends BaseActivity<ChargeHistoryPresent> implements IChargeHistroryView {
    private static final String TAG = ChargeHistoryActivity.class.getSimpleName();
    private BaseAdapter mAdapter;
    private PullLoadMoreRecyclerView mRecyclerView;
    /**
     * 1-based page number sent as pageNum. It is reset to 1 on refresh, on a month change and on
     * resume, and raised by load-more.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Month sent to the presenter as the "date" parameter. It starts as the first day of the
     * current month and is later replaced by the picker's formatted value.
     */
    String dataString;
    /**
     * year and month stay null until the picker is used. The date click handler checks year to
     * decide where the picker starts.
     */
    String year;
    String month;
    TextView txt_date;
    LinearLayout ll_item1, ll_item2;

    @Override
    protected ChargeHistoryPresent getPresenter() {
        return new ChargeHistoryPresent(this);
    }

    @Override
    protected void setTitleBar() {
        super.setMyTitleBar3("blue",true, "", null, "充值记录", false, "", null, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        initRecyclerView();
        ll_item1=(LinearLayout) findViewById(R.id.ll_item1);
        ll_item2=(LinearLayout) findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        //日期
        txt_date = (TextView) findViewById(R.id.txt_date);
        // With a limit of 2, date[1] holds everything after the first dash. The header and
        // dataString therefore rely on this string being in the yyyy-MM form that the click
        // handler also parses it with.
        String[] date = DateUtil.getNowDateString3().split("-", 2);
        dataString = (date[0]) + "-" + (date[1]) + "-01";
        txt_date.setText((date[0]) + "年" + (date[1]) + "月");
        addListener();
        setBottomUpOffset(20);
    }

    @Override
    protected void getData() {
        getDataNet();
    }

    private void getDataNet() {
        mPresenter.getRecords(page, pageSize, dataString);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load comes from getData(). Coming back reloads page 1 of the month only
        // after a response has arrived, so start-up does not send two requests.
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }
    }

    /**
     * Set by both response callbacks. Until the first answer arrives, onResume does not send its
     * own request.
     */
    boolean isNotFirst = false;

    private void initRecyclerView() {
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // Pull-down is handled by the separate PullRefreshLayout, so this widget only does
        // push-to-load-more.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewText("加载中...");
        mRecyclerView.setFooterViewTextColor(R.color.colorPrimary);
        mRecyclerView.setFooterViewBackgroundColor(R.color.background_gray_light);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                log("onRefresh()");
            }

            @Override
            public void onLoadMore() {
                log("onLoadMore()");
                // The page is raised before the request is sent. If the request fails, the
                // presenter's onFailed rolls it back, so the same page is asked for next time.
                page++;
                getData();
                // The footer is closed after a fixed 500 ms, whether or not the response has
                // arrived. The list itself is updated later, by the response callbacks.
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

    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
                // The spinner is hidden after 500 ms regardless of the request's outcome.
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
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // Pull-down refresh is allowed only while the first item is fully visible, so
                    // a downward drag in the middle of the list scrolls instead of refreshing. A
                    // position of -1 (no fully visible item) disables it too, as does any
                    // exception from the cast or the lookup.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + position);
                    if (position == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });
    }

    /**
     * 添加事件
     */
    private void addListener() {
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick rejects rapid repeat taps so that only one picker opens.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                Calendar selectedDate = Calendar.getInstance();
                // Before any month has been picked, the picker opens on the current month.
                // Afterwards it opens on the stored year and month. Those two values are joined
                // without a separator, which is why the pattern is yyyyMM. If parsing fails, the
                // Calendar keeps its current time.
                if (StringUtil.isEmpty(year)) {
                    try {
                        selectedDate.setTime(new SimpleDateFormat("yyyy-MM").parse(DateUtil.getNowDateString3()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        selectedDate.setTime(new SimpleDateFormat("yyyyMM").parse(year + month));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Only the year and month columns are shown (setType). The selected Date is
                // formatted by DateUtil.getTime and handed to getDataTime.
                new TimePickerBuilder(ChargeHistoryActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String time = DateUtil.getTime(date);
                        log("onTimeSelect==" + time);
                        getDataTime(time);
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .isCenterLabel(false)
                        .setDividerColor(Color.parseColor("#FFCDCDCD"))
                        .setTextColorCenter(Color.BLACK)
                        .setTextColorOut(Color.parseColor("#FF8E8E93"))
                        .setDate(selectedDate)
                        .build()
                        .show();
            }
        });
    }

    private void getDataTime(String time) {
        if (StringUtil.isEmpty(time))
            return;
        // time must contain at least one dash, because date[1] is read without a check. The whole
        // string, not just its year and month parts, becomes dataString.
        String[] date = time.split("-", 3);
        year = date[0];
        month = date[1];
        txt_date.setText(year + "年" + month + "月");
        dataString = time;
        // a new month starts again from the first page
        page = 1;
        getDataNet();
    }

    @Override
    public void getRecordsSucess(final List<ChargeHistroryDTO> dtos) {
        // This flag is set on the calling thread before the UI update is posted, so a later
        // onResume reloads.
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Page 1 replaces every existing ChargeItem, while later pages are appended.
                // ll_item1 is shown and ll_item2 hidden only when this page has at least one
                // record.
                if (page == 1)
                    mAdapter.remove(ChargeItem.class);
                if (!ListUtil.isEmpty(dtos)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (ChargeHistroryDTO dto : dtos) {
                        ChargeItem item = new ChargeItem(dto, mEvent);
                        // Items are added one by one, and the single notifyDataSetChanged after
                        // the loop redraws the list once per page.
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
                // The presenter calls this for any response code other than 1 or -2. On page 1 the
                // list is emptied and ll_item2 replaces ll_item1. On later pages the items already
                // loaded stay, and the views are left as they were.
                if (page == 1)
                    mAdapter.remove(ChargeItem.class);
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        if (page == 1) {
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }

    @Override
    public void showLoading(String msg) {
        if (null == msg) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    /**
     * The cast runs before the event type is checked, so the obj of every event must be a
     * ChargeHistroryDTO. Only ChargeItem.EVENT_TYPE1 is handled, it is throttled by isFastClick,
     * and it only logs.
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        log("dto=====" + ((ChargeHistroryDTO) obj).toString());
        if (eventType == ChargeItem.EVENT_TYPE1) {
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件10001=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.chargehistory_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }
}
