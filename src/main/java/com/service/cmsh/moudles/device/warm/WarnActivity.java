/*
 * Shows a paged list of device warnings, with a serial-number search box and a title button that
 * opens the warning history. The activity holds the paging state (page, pageSize, phone) and asks
 * WarnPresent for one page at a time through getData. The presenter answers asynchronously through
 * getRecordsSucess or getRecordsNull, which replace the list when page is 1 and append to it
 * otherwise. Pull-down refresh, an IME search and onResume reset page to 1, while load-more
 * increments it. Tapping a row copies its serial number to the clipboard.
 */
package com.service.cmsh.moudles.device.warm;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.list.BaseAdapter;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.Clipboard.ClipboardUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.common.utils.ThreadUtils;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.device.warm.bean.WarnDTO;
import com.service.cmsh.moudles.device.warm.item.WarnItem;
import com.service.cmsh.moudles.device.warm.warnhistrory.WarnHistoryActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class WarnActivity extends BaseActivity<WarnPresent> implements IWarnView {
    private static final String TAG = WarnActivity.class.getSimpleName();
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    /**
     * ll_item1 is made visible when records arrive, and ll_item2 when page 1 comes back with none;
     * each callback shows one and hides the other.
     */
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    private EditText etInput;
    private ImageView ivDelete;
    ImageView seach_arrow;
    TextView seach_txt;
    private PopupWindow popupwindow;
    View gray_layout;

    @Override
    protected WarnPresent getPresenter() {
        return new WarnPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // Only the right-hand title button has a listener, and it opens WarnHistoryActivity.
        setMyTitleBar3("blue", true, "",null, "设备告警", true
                , "告警记录", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        readyGo(WarnHistoryActivity.class);
                    }
                }, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        // The recycler must be set up before initPullRefreshLayout, because that method attaches a
        // scroll listener to mRecyclerView.
        initRecyclerView();
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        initSearchView();
        setBottomUpOffset(20);
    }


    @Override
    public void getRecordsNull() {
        // Any first answer, even an empty one, arms onResume to reload page 1 on later returns to
        // this screen.
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On page 1 the old rows are cleared, so an empty refresh or search leaves no
                // stale warnings behind.
                if (page == 1) {
                    mAdapter.remove(WarnItem.class);
                }

                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        // An empty page 1 switches to the empty-state view, while an empty later
                        // page keeps the loaded rows and only reports that nothing more is
                        // available.
                        if (page == 1){
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        }else {
                            showToast("没有更多数据了");
                        }
                    }
                });

            }
        });
    }

    @Override
    public void showLoading(String msg) {
        if (msg == null){
            showLoadingView(msg);
        }else {
            showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String errmsg) {
        showToastView(errmsg);
    }

    /**
     * page is 1-based and is also read and rewound by WarnPresent when a load-more request fails.
     * pageSize stays at 10. phone holds the search text, which is sent as the serieNo filter;
     * empty means no filter.
     */
    int page = 1;
    int pageSize = 10;
    String phone = "";

    @Override
    protected void getData() {
        getDataNet();
    }

    private void getDataNet() {
        try {
            // The request is asynchronous, and its result arrives later through getRecordsSucess
            // or getRecordsNull.
            mPresenter.getRecords(page, pageSize, phone);
        } catch (Exception e) {
        }
    }

    private void initSearchView() {
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query, but returning true consumes
                // every editor action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        notifyStartSearching();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        ivDelete.setOnClickListener(v -> {
            // Clearing resets the filter for the next request without reloading, so the current
            // rows stay until the list is refreshed or searched again.
            phone = "";
            etInput.setText("");
            ivDelete.setVisibility(View.GONE);
        });
    }

    private void notifyStartSearching() {
        // Resetting to page 1 makes the search results replace the list instead of being appended
        // to it.
        page = 1;
        phone = StringUtil.parseStr(etInput.getText().toString());
        getData();
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();

        mRecyclerView.setLinearLayout();
        // Only bottom load-more is enabled here, because pull-down refresh is handled by the
        // surrounding PullRefreshLayout.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);

        //default refresh text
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
                // For example, with 10 rows shown, page goes from 1 to 2 and the next 10 records
                // are appended. If that request fails, the presenter puts page back to 1.
                page++;
                getData();
                // The footer is closed after 500 ms whether or not the response has arrived.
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
        PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so getRecordsSucess clears the old rows before
                // adding the new ones.
                page = 1;
                getData();
                // The spinner is stopped on a fixed 500 ms timer that does not depend on the
                // response.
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

    //===========================================================================================================
    private void setScrollLisener(PullRefreshLayout layout) {
        // 为RecyclerView创建滑动监听器
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                try {
                    // 获取第一个完全可见Item的位置
                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // 滑动到最上面之前不让下拉
                    log("onScrolled()== " + firstVisibleItemPosition);
                    // Pull-to-refresh is enabled only while the first item is fully visible, so a
                    // downward drag in the middle of the list scrolls it instead of starting a
                    // refresh.
                    if (firstVisibleItemPosition == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    // If the position cannot be read, refresh stays disabled.
                    layout.setEnabled(false);
                }
            }
        });
    }

    //====================================================
    ///获取告警列表
    boolean isNotFirst = false;

    @Override
    public void onResume() {
        super.onResume();
        // 首次加载之后，每次回到本页面都刷新
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }
    }

    @Override
    public void getRecordsSucess(List<WarnDTO> dtos) {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Page 1 replaces the list, and later pages append to it.
                if (page == 1) {
                    mAdapter.remove(WarnItem.class);
                }
                // An empty or null list changes nothing here. The presenter does not call this
                // method with an empty list.
                if (!ListUtil.isEmpty(dtos)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (WarnDTO d : dtos) {
                        WarnItem item = new WarnItem(d, mEvent);
                        mAdapter.addItem(item, false);
                    }
                    // A single notifyDataSetChanged after the loop refreshes all the rows that
                    // were added.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //======事件===================================================================
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        // Every item is built from a WarnDTO, so obj can be cast to WarnDTO here.
        WarnDTO dto = (WarnDTO) obj;
        log("dto=====" + dto.toString());
        switch (eventType) {
            case WarnItem.EVENT_TYPE1:
                // Repeated taps flagged by isFastClick only show a warning and do not copy
                // anything.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                log("点击事件" + eventType + "=====");
                log("eventType==" + eventType);
                log("obj==" + obj.toString());
                log("position==" + position);
                // The copied serial number can be pasted into the search box, which filters by
                // serieNo.
                ClipboardUtil.copy(dto.getSerieNo());
                showToast("序列号 已复制到剪切板，可直接粘贴，搜索特定设备~");
                break;
        }
    };
    //==================================================
    @Override
    protected int getLayoutId() {
        return R.layout.device_warn_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete icon is shown only while the box holds text.
            if (!"".equals(s.toString())) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
