/*
 * Shows a paged list of member top-up records, filtered by a phone number typed into a search box.
 * Every fetch goes through getDataNet, which passes the shared page, pageSize and phone fields to
 * the presenter. Pull-to-refresh, search and onResume reset page to 1 first, while load-more
 * increments it. The presenter answers through getRecordsSucess or getRecordsNull, which clear the
 * list only when page is 1 and otherwise append, and switch between the list (ll_item1) and the
 * empty view (ll_item2). Tapping a row copies that record's user name to the clipboard.
 */
package com.service.cmsh.moudles.fee.payhistory;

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
import com.service.cmsh.moudles.fee.payhistory.bean.PayHistroryDTO;
import com.service.cmsh.moudles.fee.payhistory.item.PayItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class PayHistoryActivity extends BaseActivity<PayHistoryPresent> implements IPayHistroryView  {

    private final static String TAG = PayHistoryActivity.class.getSimpleName();
    View gray_layout;

    LinearLayout ll_item1;
    LinearLayout ll_item2;

    private EditText etInput;
    private ImageView ivDelete;

    /**
     * Page number starting at 1. The presenter's failure handler also reads and writes it,
     * stepping it back after a failed load-more.
     */
    int page = 1 ;
    int pageSize = 10;
    /**
     * Search filter sent as the username parameter; it changes only when a search is submitted or
     * the clear icon is tapped.
     */
    String phone = "";

    /**
     * Becomes true after the first response of either kind, so onResume refetches only once an
     * initial load has come back.
     */
    boolean isNotFirst = false ;


    TextView seach_txt;
    ImageView seach_arrow;


    private BaseAdapter mAdapter;
    private PullLoadMoreRecyclerView mRecyclerView;
    private PopupWindow popupwindow;

    @Override
    protected PayHistoryPresent getPresenter() {
        return new PayHistoryPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, "会员充值记录", false, "", null, false, null);
    }

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected void initView() {
        initRecyclerView();
        ll_item1 = findViewById(R.id.ll_item1);
        ll_item2 = findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        initSearchView();

        setBottomUpOffset(20);
    }

    @Override
    protected void getData() {
        getDataNet();
    }

    private void getDataNet() {
        // Any exception from building or sending the request, including the JSONException that
        // getRecords declares, is caught here, and the list stays as it was.
        try {
            mPresenter.getRecords(page, pageSize , phone );
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches from page 1 with the current phone.
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }

    }


    private void initSearchView() {

        etInput = findViewById(R.id.search_et_input);
        ivDelete = findViewById(R.id.search_iv_delete);

        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, but returning true consumes
                // every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching();
                }
                return true;
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets the filter and hides the icon but does not refetch, so the list
                // keeps its rows until the next search, refresh or resume.
                phone = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });

    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon shows whenever the box holds any text.
            if(!"".equals(s.toString())) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {}
    }


    private void notifyStartSearching() {
        page = 1 ;
        // The filter is stored before getData, so this request and any later paging use the new
        // value.
        phone = StringUtil.parseStr(etInput.getText().toString()) ;
        getData() ;
        //隐藏输入法
        ((InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // Pull-down is handled by the surrounding PullRefreshLayout; this view only loads more at
        // the bottom.
        mRecyclerView.setPullRefreshEnable(false); //禁止下拉刷新
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewText("加载中...");
        mRecyclerView.setFooterViewTextColor(R.color.colorPrimary);
        mRecyclerView.setFooterViewBackgroundColor(R.color.background_gray_light);
        //设置上下拉刷新监听
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                log("onRefresh()");
            }

            @Override
            public void onLoadMore() {

                log("onLoadMore()");
                // Moves to the next page before fetching; if the request fails, the presenter
                // steps page back so the same page is asked for again.
                page++;
                getData();
                // The footer is closed after a fixed 500 ms, whether or not the response has
                // arrived.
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

        PullRefreshLayout layout = mRootView.findViewById(R.id.swipeRefreshLayout);

        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, so getRecordsSucess replaces the list instead of
                // appending; the spinner stops after 500 ms whatever the response.
                page = 1;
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

        //设置滚动监听
        setScrollLisener(layout);
    }

    private void setScrollLisener(PullRefreshLayout layout) {
        // Pull-to-refresh is enabled only while the first row is fully visible. For example, once
        // scrolling puts row 3 at the top, the layout stays disabled until the user scrolls back
        // up.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                try {
                    LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 获取第一个完全显示的itemPosition
                    int firstItemPosition = linearManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstItemPosition);
                    // 只有滑动到第一个条目时才允许下拉刷新
                    if (firstItemPosition == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }

                } catch (Exception e) {
                    // If the position lookup throws, refresh is disabled.
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);

                }

            }
        });
    }


    @Override
    public void getRecordsSucess(List<PayHistroryDTO> dtoList) {

        isNotFirst = true;

        // runOnUiThread runs the adapter and view changes straight away when already on the UI
        // thread, and posts them there otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //首页的时候才删除
                if (page == 1){
                    // Only PayItem rows are removed, so any other item types in the adapter
                    // survive a reset.
                    mAdapter.remove(PayItem.class);
                }

                // An empty list on a later page leaves the rows and visibility untouched. Items
                // are added without individual notification, and one notifyDataSetChanged follows,
                // e.g. ten records give ten adds and a single redraw.
                if (!ListUtil.isEmpty(dtoList)) {

                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);

                    for (PayHistroryDTO dto : dtoList) {
                        PayItem item = new PayItem(dto, mEvent);
                        mAdapter.addItem(item, false);

                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getRecordsNull() {

        // Reached for any response code other than 1 and -2.
        isNotFirst = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (page == 1){
                    mAdapter.remove(PayItem.class);
                }

                // The empty view replaces the list only on page 1, so a failure on a later page
                // keeps the rows already shown.
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        if (page == 1){
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        }
                    }
                });



            }
        });


    }




    // 接口回调
    private ItemEvent mEvent = (eventType, obj, v, position) -> {
        PayHistroryDTO dto = (PayHistroryDTO) obj;
        log("dto=====" + dto.toString() );
        // Only EVENT_TYPE1 is acted on; other event types are ignored.
        if (eventType == PayItem.EVENT_TYPE1 ){

            // 按钮防抖
            // Repeated taps within the debounce window are dropped with a toast.
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }

            log("点击事件10001=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString()) ;
            log("position=="+ position);

            // The copied value is the record's user name, which the toast presents as a phone
            // number to paste into the search box.
            ClipboardUtil.copy(dto.getUserName());
            showToast("手机号 已复制到剪切板，可直接粘贴，搜索特定用户~");

        }

    };






    @Override
    public void showLoading(String loadingText) {
        if(loadingText == null) {
            showLoadingView(loadingText);
        } else {
            showLoadingView(loadingText);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String toastText) {
        showToastView(toastText);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fee_payhistory_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }





}
