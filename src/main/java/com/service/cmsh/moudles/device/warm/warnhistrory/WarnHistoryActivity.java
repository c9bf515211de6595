/*
 * Screen that lists device warning records page by page and can filter them by a serial number
 * typed into the search box. The page, pageSize and phone fields go to
 * WarnHistoryPresent.getRecords. The reply comes back through getRecordsSucess or getRecordsNull,
 * which clear the list when page is 1 and otherwise append to it. Pull-to-refresh, a search and
 * every resume after the first reply reset page to 1, while load-more advances it. The presenter
 * also writes page back on a failed request. Tapping a row copies that device's serial number to
 * the clipboard.
 */
package com.service.cmsh.moudles.device.warm.warnhistrory;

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
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * description：
 * --------------------------------------------
 * 设备预警记录列表
 */
public class WarnHistoryActivity extends BaseActivity<WarnHistoryPresent> implements IWarnHistoryView {

    private static final String TAG = "WarnHistoryActivity";

    LinearLayout ll_item1, ll_item2;
    private PullLoadMoreRecyclerView mRecyclerView;//recylerview
    private BaseAdapter mAdapter;

    View gray_layout;
    ImageView seach_arrow;
    TextView seach_txt;

    /**
     * Handles row taps from WarnItem. It acts only on EVENT_TYPE1: when isFastClick flags the tap,
     * it shows a toast and copies nothing.
     */
    private ItemEvent mEvent=(eventType,obj,view,position)->{
        WarnDTO selectDevice = (WarnDTO) obj;
        log("dto=====" + selectDevice.toString());
        if (eventType == WarnItem.EVENT_TYPE1) {
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件10001=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
            // Copies the tapped record's serial number so the user can paste it into the search
            // box to filter by that device.
            ClipboardUtil.copy(selectDevice.getSerieNo());
            showToast("序列号"+" 已复制到剪切板，可直接粘贴，搜索特定设备~");

        }
    };

    /**
     * 创建presenter
     */
    @Override
    protected WarnHistoryPresent getPresenter() {
        return new WarnHistoryPresent(this);
    }


    /**
     * 设置title
     */
    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null,
                "告警记录",
                false, "", null,
                false, null);

    }

    private void log(String message) {
        Log.d(TAG, message);
    }

    @Override
    protected void initView() {

        // The recycler view is set up before initPullRefreshLayout, because setScrollLisener
        // attaches its listener to mRecyclerView.
        initRecyclerView();
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);

        initPullRefreshLayout();
        initSearchView();
        setBottomUpOffset(20);
    }

    @Override
    protected void getData() {
        //网络获取数据
        getDataNet();
    }


    /**
     * page counts from 1 and pageSize stays at 10. phone holds the serial-number filter text, and
     * the presenter adds no filter while it is empty.
     */
    int page = 1, pageSize = 10;

    String phone = "";

    /**
     * Any exception from getRecords, such as a JSONException while building the filter, is caught
     * and ignored, so the current list stays as it is.
     */
    private void getDataNet() {
        try {
            mPresenter.getRecords(page, pageSize, phone);
        } catch (Exception e) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // isNotFirst stays false until the first response arrives. Until then, resuming does not
        // trigger another fetch. Later resumes refetch from page 1 with the current filter.
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }
    }

    private EditText etInput;
    private ImageView ivDelete;

    /**
     * Searching starts only from the keyboard's search action. The delete icon clears phone and
     * the text but does not fetch again, so the rows on screen stay until the next refresh or
     * search.
     */
    private void initSearchView() {
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);

        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        notifyStartSearching();
                        break;
                }
                // Returning true consumes every editor action, not just search, so the keyboard's
                // default handling never runs.
                return true;
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phone = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resetting page to 1 first makes the reply replace the list instead of adding to it.
     */
    private void notifyStartSearching() {
        page = 1;
        phone = StringUtil.parseStr(etInput.getText().toString());
        getData();
        // 隐藏软键盘
        InputMethodManager imm = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the soft keyboard after a search is sent.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The inner list's own pull-down refresh is turned off because the outer PullRefreshLayout
     * handles refresh. Push-up loading stays on for paging.
     */
    private void initRecyclerView() {
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();

        // 设置布局管理器
        mRecyclerView.setLinearLayout();

        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);

        mRecyclerView.setFooterViewText("加载中...");//底部文字
        mRecyclerView.setFooterViewTextColor(R.color.colorPrimary);
        mRecyclerView.setFooterViewBackgroundColor(R.color.background_gray_light);//底部背景色
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                log("onRefresh()");

            }

            @Override
            public void onLoadMore() {
                log("onLoadMore()");
                // page is advanced before the fetch. An empty result for it shows the "no more
                // data" toast, and page is not rolled back; a failed fetch gives it back.
                page++;
                getData();
                // The footer spinner is stopped after a fixed 500 ms, whether or not the reply has
                // arrived.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }, 500);

            }
        });

        //设置适配器
        mRecyclerView.setAdapter(mAdapter);


    }

    private PopupWindow popupwindow;


    /**
     * A pull-down refresh reloads from page 1, and the spinner is cleared after 500 ms no matter
     * how the request ends.
     */
    private void initPullRefreshLayout() {
        PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);

        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 500);

            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        //控制当 RecyclerView 滚动的时候，下拉刷新禁用
        setScrollLisener(layout);
    }

    /**
     * 控制当 RecyclerView 滚动的时候，下拉刷新禁用
     *
     * @param layout
     */
    private void setScrollLisener(PullRefreshLayout layout) {
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstVisibleItemPosition);
                    if (firstVisibleItemPosition == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: "+e.getMessage() );
                    layout.setEnabled(false);
                }
            }
        });
    }


    /**
     * Set by both reply callbacks and read by onResume.
     */
    boolean isNotFirst = false;

    /**
     * Runs on the UI thread because the reply may arrive from a network thread. On page 1,
     * existing WarnItem rows are removed before the new ones are added. A later page only appends.
     */
    @Override
    public void getRecordsSucess(List<WarnDTO> list) {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // page is read when the runnable runs, not when the reply arrived.
                if (page == 1) {
                    mAdapter.remove(WarnItem.class);
                }
                // The list shows when records exist (ll_item1) and the empty-state layout
                // (ll_item2) is hidden. An empty list on page 1 leaves the rows cleared without
                // changing which layout shows.
                if (!ListUtil.isEmpty(list)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (WarnDTO dto :
                            list) {
                        WarnItem item = new WarnItem(dto, mEvent);
                        mAdapter.addItem(item, false);
                    }
                    // One notifyDataSetChanged after the loop redraws all the rows added to the
                    // list.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called when the server answers with a code other than 1 or -2. On page 1 the list is cleared
     * and the empty-state layout shown. On a later page only a "no more data" toast appears, and
     * page keeps its advanced value.
     */
    @Override
    public void getRecordsNull() {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (page == 1) {
                    mAdapter.remove(WarnItem.class);
                }
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();

                        if (page == 1) {
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        } else
                            showToast("没有更多数据了");
                    }
                });

            }
        });
    }

    /**
     * Both branches pass msg straight to showLoadingView.
     */
    @Override
    public void showLoading(String msg) {
        if (msg == null) {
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


    @Override
    protected int getLayoutId() {
        return R.layout.device_warn_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }


    /**
     * 编辑框改变监听
     */
    private class EditChangedListener implements TextWatcher {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!"".equals(s.toString())) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }


}
