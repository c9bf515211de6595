/*
 * Shows a paged list of device deduction records that can be filtered by serial number. Every load
 * goes through getDataNet into KoufeiPresent.getRecords using the shared fields page, pageSize and
 * phone. The presenter answers with getRecordsSucess or getRecordsNull, and both clear the
 * existing rows first when page is 1. Search, pull-to-refresh and onResume set page back to 1,
 * while load-more increments it. The refresh layout is enabled only while the first row is fully
 * visible. Tapping a row copies its serial number to the clipboard.
 */
package com.service.cmsh.moudles.fee.koufeihistrory;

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
import com.service.cmsh.moudles.fee.koufeihistrory.bean.KoufeiHistroryDTO;
import com.service.cmsh.moudles.fee.koufeihistrory.item.KoufeiItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * 设备扣费历史记录页
 */
public class KoufeiActivity extends BaseActivity<KoufeiPresent>  implements IKoufeiHistroryView {
    private static final String TAG = KoufeiActivity.class.getSimpleName() ;
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    /**
     * ll_item1 is shown when a page brings records, and ll_item2 is shown when page 1 comes back
     * empty.
     */
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    View gray_layout;
    TextView seach_txt;
    ImageView seach_arrow;
    /**
     * The presenter also reads this page and may roll it back after a failed load-more. It starts
     * at 1 and is 1-based.
     */
    int page=1;
    int pageSize=10;
    /**
     * Sent as the serieNo filter. It changes only when a search is submitted or the clear icon is
     * tapped.
     */
    String phone="";



    @Override
    protected KoufeiPresent getPresenter() {
        return new KoufeiPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3(getStatusBarClolor(),true,"",null,"设备扣费记录",false,"",null,false,null);
    }

    private void log(String str){
        Log.d(TAG,str);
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

    @Override
    protected int getLayoutId() {
        return R.layout.fee_koufeihistory_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private void getDataNet(){
        // Any exception thrown while starting the request, including the JSONException getRecords
        // declares, is dropped. The list then stays as it was and no message is shown.
        try{
            mPresenter.getRecords(page,pageSize,phone);
        }catch (Exception e){

        }

    }

    /**
     * Set by either response callback, so onResume reloads only after at least one response has
     * come back.
     */
    boolean isNotFirst = false;
    @Override
    public void onResume() {
        super.onResume();
        if(isNotFirst){
            // Re-queries from page 1 with the current filter.
            page = 1;
            getDataNet();
        }
    }

    private EditText etInput;
    private ImageView ivDelete;
    private PopupWindow popupwindow;
    private void initSearchView(){
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        etInput.addTextChangedListener(new KoufeiActivity.EditChangedListener());
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query, but returning true consumes every editor
                // action.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching();
                }
                return true;
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This clears the filter without reloading. The next refresh, search or resume
                // uses the empty filter.
                phone = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });
    }
    private void notifyStartSearching() {
        // page is reset first so the response replaces the rows instead of being appended to them.
        page = 1;
        phone = StringUtil.parseStr(etInput.getText().toString());
        getData();
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Row click handler. isFastClick throttles repeated taps, and a throttled tap only shows a
     * toast.
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        KoufeiHistroryDTO dto = (KoufeiHistroryDTO) obj;
        log("dto====="+dto.toString());
        if(eventType == KoufeiItem.EVENT_TYPE1){
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件10001=====");
            log("eventType=="+eventType);
            log("obj=="+obj.toString());
            log("position=="+position);
            //复制序列号
            ClipboardUtil.copy(dto.getSerieNo());
            showToast("序列号 已复制到剪切板，可直接粘贴，搜索特定设备~");
        }
    };
    private void initRecyclerView(){
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        // 设置适配器
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();/** 以线性布局显示样式显示 */
        // Pull-down refresh belongs to the surrounding PullRefreshLayout, so only load-more stays
        // enabled here.
        mRecyclerView.setPullRefreshEnable(false);  /** 是否启用下拉刷新功能 */
        mRecyclerView.setPushRefreshEnable(true); /** 是否启用上拉刷新功能 */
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
                // The page is advanced before the request. If the request fails, the presenter
                // moves it back so the same page is asked for again.
                page++;
                getData();

                // The footer is cleared after a fixed 500 ms, whether or not the response has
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
    private void initPullRefreshLayout(){
        PullRefreshLayout layout =  (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page, and the response then replaces all
                // rows.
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

        setScrollLisener(layout);
    }
    private void setScrollLisener(PullRefreshLayout layout){
            mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        int firstCompletelyVisiableItemPosition;
                        // 仅当列表处于顶部时允许下拉刷新
                        try {
                            // The cast relies on the linear layout set in initRecyclerView. Any
                            // exception here disables refresh.
                            firstCompletelyVisiableItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            log("onScrolled()== "+firstCompletelyVisiableItemPosition);
                            // For example, once row 3 is the first fully visible row,
                            // pull-to-refresh is off, and scrolling back until row 0 is fully
                            // visible turns it on again.
                            if(firstCompletelyVisiableItemPosition == 0){
                                layout.setEnabled(true);
                            }else {
                                layout.setEnabled(false);
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "onScrolled: "+ e.getMessage());
                            layout.setEnabled(false);
                        }

                }
            });

    }

    @Override
    public void getRecordsSucess(List<KoufeiHistroryDTO> dtoList) {
        // Marks that a response has arrived, which makes onResume reload from then on.
        isNotFirst = true;
        // The adapter and views are changed only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Page 1 replaces the list, and later pages append. For example, page 2 with 10
                // records puts them after the first 10.
                if(page == 1){
                    mAdapter.remove(KoufeiItem.class);
                }
                if(!ListUtil.isEmpty(dtoList)){
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (KoufeiHistroryDTO koufeiHistroryDTO : dtoList) {
                        KoufeiItem item = new KoufeiItem(koufeiHistroryDTO,mEvent);
                        // Items are added without notifying, and a single notifyDataSetChanged
                        // follows once the whole page is in.
                        mAdapter.addItem(item,false);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void getRecordsNull() {
        // Also marks that a response has arrived, so onResume reloads even after an empty first
        // result.
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a later page an empty result keeps the existing rows and visibility. Only
                // page 1 switches to the empty-state view.
                if(page == 1){
                    mAdapter.remove(KoufeiItem.class);
                }
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        if(page == 1){
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }

    @Override
    public void showLoading(String content) {
        if(content == null){
            showLoadingView(content);
        }else {
            showLoadingView(content);
        }

    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String content) {
        showToastView(content);
    }

    /**
     * Shows the delete icon while the input has text and hides it when the input is empty.
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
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

}
