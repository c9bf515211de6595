/*
 * Lists device records page by page, ten at a time, with a serial-number search box, pull-down
 * refresh and load-more at the bottom. Every load goes through getDataNet to
 * ClearPresent.getRecords, using the shared page, pageSize and phone fields. The presenter answers
 * through getRecordsSucess or getRecordsNull, which clear the adapter on page 1 and append on
 * later pages. Search, pull-down refresh and resume set page back to 1 before loading, while
 * load-more increments it first. Each row's actions copy its serial number, open the edit screen
 * with the record, or open the monitor screen with the serial number.
 */
package com.service.cmsh.moudles.device.clear;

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
import com.service.cmsh.moudles.device.clear.bean.ClearDTO;
import com.service.cmsh.moudles.device.clear.edit.ClearEditActivity;
import com.service.cmsh.moudles.device.clear.item.ClearItem;
import com.service.cmsh.moudles.device.clear.monitor.v3.ClearMonitorV3Activity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * @describe :净水器管理
 */
public class ClearActivity extends BaseActivity<ClearPresent> implements IClearView {
    private static final String TAG = "ClearActivity";

    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    private EditText etInput;
    private ImageView ivDelete;
    /**
     * 1-based page number sent as pageNum. ClearPresent also reads it and rolls it back by one
     * when a load-more request fails.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Despite its name, this holds the serial-number filter passed to getRecords as serieNo; an
     * empty value requests the unfiltered list.
     */
    String phone = "";
    private PopupWindow popupwindow;
    /**
     * Set once any page result reaches getRecordsSucess or getRecordsNull, so onResume reloads
     * only after the first load has answered. A code-1 reply with no records calls neither, so it
     * leaves this false.
     */
    boolean isNotFirst=false;
    View gray_layout;
    /**
     * ll_item1 holds the list and ll_item2 the empty state; the two result callbacks toggle
     * between them.
     */
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    ImageView seach_arrow;
    TextView seach_txt;

    @Override
    protected ClearPresent getPresenter() {
        // Passes this activity as the Context the presenter uses for strings and stored login
        // data.
        return new ClearPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "",
                null, "净水器管理", false,
                "",null, false, null);
    }
    private void log(String content){
        Log.d(TAG, content);
    }
    @Override
    protected void initView() {
        initRecyclerView();
        ll_item1=(LinearLayout)findViewById( R.id.ll_item1 );
        ll_item2=(LinearLayout)findViewById( R.id.ll_item2 );
        initPullRefreshLayout();
        initSearchView();
        setBottomUpOffset(20);
    }

    @Override
    protected void getData() {
        getDataNet();
    }

    /**
     * Any exception from building the request, such as a JSONException, is caught and ignored, so
     * nothing is shown to the user.
     */
    private void getDataNet(){
        try{
            mPresenter.getRecords( page,pageSize,phone);
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 with the current filter when the screen comes back, for example
        // after returning from the edit or monitor screens.
        if (isNotFirst){
            page = 1;
            getDataNet();
        }
    }

    private void initSearchView() {
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);

        etInput.addTextChangedListener(new EditChangedListener());
        // Only the keyboard's search action starts a query; typing alone just toggles the clear
        // icon.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    notifyStartSearching( );
                }
                // Returns true for every action, so the editor consumes it whichever action it is.
                return true;
            }
        });
        // Clears the filter and the box but does not reload, so the filtered rows stay on screen
        // until the next search, refresh or resume.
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
     * Starts a new query from page 1 with the trimmed box text as the serial filter, then toggles
     * the soft keyboard to hide it.
     */
    private void notifyStartSearching() {
        page = 1;
        phone = StringUtil.parseStr( etInput.getText().toString());
        getData();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear icon whenever the box holds any text, including a single space.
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

    private void initRecyclerView() {
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // Pull-down refresh is handled by the surrounding PullRefreshLayout, so the list's own
        // refresh is off and only push-up loading is enabled.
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
                // Asks for the next page. If the request fails, ClearPresent sets page back so the
                // same page is asked for again; an empty code-1 reply leaves it advanced.
                page++;
                getData( );

                // The footer is closed after a fixed 500 ms whether or not the response has
                // arrived, so it does not wait on the network.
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
                // Resets to page 1 so getRecordsSucess replaces the list rather than appending to
                // it.
                page=1;
                getData( );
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

    /**
     * Lets the pull-down gesture reach PullRefreshLayout only when the list is scrolled to its
     * top, so dragging down mid-list scrolls instead of refreshing.
     */
    private void setScrollLisener(PullRefreshLayout layout) {
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                try {
                    //当前视图第一项完全可见的item位置索引
                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + (firstVisibleItemPosition));
                    // findFirstCompletelyVisibleItemPosition gives 0 only when the first row is
                    // fully shown; any other index, or -1 when nothing is fully visible, disables
                    // refresh.
                    if (firstVisibleItemPosition == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    // If the layout manager is not a LinearLayoutManager, the cast fails and
                    // refresh stays disabled.
                    layout.setEnabled(false);
                }


            }
        });
    }

    /*
    操作的事件
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {

            // Shared by every ClearItem row; eventType picks the action and obj is that row's
            // ClearDTO. Each action first checks isFastClick and shows a toast instead of acting
            // on a rapid repeat.
            ClearDTO dto = (ClearDTO) obj;
            log("dto====="+dto.toString());
            switch (eventType){
                case ClearItem.EVENT_TYPE1://复制
                    if (isFastClick()){
                        showToast("操作太频繁啦~");
                        return;
                    }
                    log("点击事件10001=====");
                    log("eventType==" + eventType);
                    log("obj==" + obj.toString());
                    log("position==" + position);

                    // Copies the serial number so it can be pasted into the search box to filter
                    // the list down to that device.
                    ClipboardUtil.copy(dto.getSerieNo());
                    showToast("序列号 已复制到剪切板，可直接粘贴，搜索特定设备~");
                    break;
                case ClearItem.EVENT_TYPE2://编辑
                    if (isFastClick()){
                        showToast("操作太频繁啦~");
                        return;
                    }
                    log("点击事件10002=====");
                    log("eventType==" + eventType);
                    log("obj==" + obj.toString());
                    log("position==" + position);
                    if (dto!=null){
                        Bundle bundle = new Bundle();
                        // The edit screen gets the whole record under the key "dto", so ClearDTO
                        // must stay Serializable.
                        bundle.putSerializable("dto",dto);
                        readyGo(ClearEditActivity.class,bundle);
                    }

                    break;
                case ClearItem.EVENT_TYPE3://查看
                    if (isFastClick()){
                        showToast("操作太频繁啦~");
                        return;
                    }
                    log("点击事件10003=====");
                    log("eventType==" + eventType);
                    log("obj==" + obj.toString());
                    log("position==" + position);
                    if (dto!=null){//查看监测详情
                        Bundle bundle = new Bundle();
                        // The monitor screen gets only the serial number, and StringUtil.parseStr
                        // is applied to it before it is passed.
                        bundle.putString("serieNo", StringUtil.parseStr(dto.getSerieNo()));
                        readyGo( ClearMonitorV3Activity.class, bundle);

                    }

                    break;
                default:
                    break;
            }
    };

    @Override
    public void getRecordsSucess(List<ClearDTO> dtoList) {
        // Result callbacks may arrive off the main thread, so the adapter and visibility changes
        // are posted with runOnUiThread.
        isNotFirst=true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Page 1 answers search, refresh and resume, so old rows are dropped first; later
                // pages append. For example, with pageSize 10, page 2 adds rows 11 to 20 below the
                // first ten.
                if (page==1){
                    mAdapter.remove(ClearItem.class);
                }

                // An empty list changes nothing, so the current rows and the current list or empty
                // layout are kept.
                if (!ListUtil.isEmpty(dtoList)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (ClearDTO dto : dtoList) {
                        ClearItem item = new ClearItem(dto, mEvent);
                        //添加到项目中
                        mAdapter.addItem(item, false);
                    }
                    // All rows are added first and the adapter is refreshed once at the end.
                    mAdapter.notifyDataSetChanged();


                }
            }
        });

    }

    @Override
    public void getRecordsNull() {
        // Called for any reply code other than 1 or -2. It also marks the first load as answered,
        // so later resumes reload.
        isNotFirst=true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (page==1){
                    mAdapter.remove(ClearItem.class);
                }

                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        // The empty-state layout replaces the list only on page 1; a failed later
                        // page keeps the rows already shown.
                        if (page==1){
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
        if (msg==null){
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
    public void showToast(String msg) {
        showToastView(msg);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the water meter list layout, which supplies the recycler, refresh layout, search
        // views and both state containers.
        return R.layout.device_watermeter_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }
}
