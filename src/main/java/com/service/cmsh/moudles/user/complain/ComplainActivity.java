/*
 * Lists complaint records page by page, with a text search on the qq field, a
 * processed/unprocessed status filter picked from a dropdown popup, pull-to-refresh and load-more.
 * Every reload goes through getData and getDataNet, which send the shared page, pageSize, qq and
 * status fields to the presenter. The results come back through getRecordsSucess or
 * getRecordsNull: page 1 replaces the rows, later pages append to them, and the list container is
 * toggled against the empty-state container. Each record becomes an AdviseItem, and tapping one
 * opens ComplainDetailActivity with the record.
 */
package com.service.cmsh.moudles.user.complain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.service.cmsh.moudles.user.advise.bean.AdviseDTO;
import com.service.cmsh.moudles.user.advise.item.AdviseItem;
import com.service.cmsh.moudles.user.complain.detail.ComplainDetailActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * 投诉举报
 */

public class ComplainActivity extends BaseActivity<ComplainPresent> implements IComplainView {

    private static final String TAG = "ComplainActivity";
    /**
     * The page is 1-based. Search, refresh, a status change and onResume reset it to 1, and
     * load-more adds 1. The result callbacks read it to choose between replacing and appending
     * rows.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Search text sent with every request. It is empty by default and set only by
     * notifyStartSearching or cleared by the delete icon.
     */
    String qq = "";
    /**
     * Status filter sent to the presenter. updateShowSeachText labels "0" as unprocessed and "1"
     * as processed.
     */
    String status = "0";

    private BaseAdapter mAdapter;
    private PullLoadMoreRecyclerView mRecyclerView;

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected ComplainPresent getPresenter() {
        return new ComplainPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_advise_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3(
                "blue",
                true,
                "",
                null,
                "投诉举报",
                false,
                "",
                null,
                false,
                null);
    }

    String curRole;
    LinearLayout ll_item1, ll_item2;

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void initView() {
        // initRecyclerView must run before initPullRefreshLayout, because setScrollLisener
        // attaches its scroll listener to mRecyclerView.
        curRole = Constants.role;
        initRecyclerView();
        ll_item1 = findViewById(R.id.ll_item1);
        ll_item2 = findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        initSearchView();
        initStateSelectView();
    }

    /**
     * Either result callback sets this, so onResume reloads only after a first response has
     * arrived.
     */
    boolean isNotFirst = false;

    @Override
    protected void getData() {
        getDataNet();
    }

    private void getDataNet() {
        mPresenter.getRecods(page, pageSize, qq,status);
    }

    /**
     * Reloads from page 1 with qq and status unchanged, so returning from the detail screen
     * refreshes the same view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }
    }


    private EditText etInput;
    private ImageView ivDelete;

    private void initStateSelectView() {
        rl_state_select = (RelativeLayout) this.findViewById(R.id.rl_state_select);
        rl_state_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces repeated taps on the status selector before the popup is rebuilt.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                showTopDropView(v);
            }

        });
        seach_txt = (TextView) this.findViewById(R.id.seach_txt);
        seach_arrow = (ImageView) this.findViewById(R.id.seach_arrow);


    }

    /**
     * 初始化查询控制
     */
    private void initSearchView() {
        etInput = findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        etInput.addTextChangedListener(new EditChangedListener());

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the search key triggers a query, but returning true consumes every
                    // editor action.
                    notifyStartSearching();
                }
                return true;
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing does not reload. The old results stay until the next search, refresh,
                // status change or load-more sends the empty qq.
                qq = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });
    }

    private void notifyStartSearching() {
        // A new search starts from page 1, so the page-1 branch of the callbacks replaces the old
        // rows.
        page = 1;
        qq = StringUtil.parseStr(etInput.getText().toString());
        getData();
        // 强制隐藏软键
        InputMethodManager imm = (InputMethodManager) (mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Toggling with HIDE_NOT_ALWAYS closes the keyboard that was open for the search field.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private PopupWindow popupwindow;

    /**
     * Each call inflates a new popup that highlights the selector and colors the current status
     * option. The dismiss listener restores the selector's normal colors and label.
     */
    private void initmPopupWindowView() {
        seach_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        seach_arrow.setImageResource(R.mipmap.btn_drop_p);

        updateShowSeachText();

        if (gray_layout == null) {
            gray_layout = findViewById(R.id.gray_layout);
        }

        View customView = getLayoutInflater().inflate(R.layout.user_aftersrvice_top_drop_popview, null, false);
        popupwindow = new PopupWindow(customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                gray_layout.setVisibility(View.GONE);
                seach_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
                seach_arrow.setImageResource(R.mipmap.btn_drop_n);

                updateShowSeachText();
            }
        });

        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions.
        popupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupwindow.setAnimationStyle(R.style.AnimationFade);
        TextView item_txt_1 = (TextView) customView.findViewById(R.id.item_txt_1);
        TextView item_txt_2 = (TextView) customView.findViewById(R.id.item_txt_2);

        // Only "0" or "1" recolor the options; any other status leaves the inflated colors as they
        // are.
        if (status.equals("0")) {
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
        } else if (status.equals("1")) {
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        item_txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is set before dismiss, so the dismiss listener's updateShowSeachText
                // already shows the new label. getData then fetches page 1 for that status.
                status = "0";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });
        item_txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "1";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });

    }


    View gray_layout;
    RelativeLayout rl_state_select;

    private void showTopDropView(View viewtoTopDrop) {
        /** 创建POPUPWINDOW层窗 ***/
        initmPopupWindowView();

        /** 关闭已经弹了POPUPWINDOW ***/
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            gray_layout.setVisibility(View.GONE);
        }
        popupwindow.showAsDropDown(viewtoTopDrop, 0, 5);
        // The Handler is created on the UI thread, and it shows the dimming overlay 450 ms after
        // the popup opens.
        Handler mHanlder = new Handler();
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not once the popup is gone: its dismissal has hidden the overlay already.
                if (popupwindow.isShowing()) {
                    gray_layout.setVisibility(View.VISIBLE);
                }
            }
        }, 450);

    }

    TextView seach_txt;
    ImageView seach_arrow;

    /**
     * Values other than "0" and "1" leave the current label unchanged.
     */
    private void updateShowSeachText() {
        if (status.equals("0")) {
            seach_txt.setText("未处理");
        } else if (status.equals("1")) {
            seach_txt.setText("已处理");
        }
    }


    /**
     * 初始化无限滚动
     */
    private void initRecyclerView() {
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();

        mRecyclerView.setLinearLayout();
        // The list's own pull-refresh is off, because refreshing comes from the surrounding
        // PullRefreshLayout. Push-up load-more stays enabled.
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
                // If the next page comes back empty, getRecordsNull sees page > 1 and shows the
                // no-more-data toast. The page number still stays incremented.
                page = page + 1;
                getData();
                // The load-more footer is closed after a fixed 500 ms, not when the response
                // arrives.
                Handler handler = new Handler(Looper.getMainLooper());//requires android.os.Handler
                handler.postDelayed(new Runnable() {//同样是这个handler
                    @Override
                    public void run() {
                        //execute the task
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }, 500);
            }


        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 初始化下拉刷新控制
     */
    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing restarts from page 1 with the current qq and status.
                page = 1;
                getData();
                Handler handler = new Handler(Looper.getMainLooper());//requires android.os.Handler
                handler.postDelayed(new Runnable() {//同样是这个handler
                    @Override
                    public void run() {
                        //execute the task
                        layout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);

        // 监听表
        setScrollLisener(layout);

    }

    /**
     * 监听表，仅当列表首项完整可见时允许下拉刷新
     */
    private void setScrollLisener(final PullRefreshLayout layout) {
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // Any value other than 0 disables refresh, including NO_POSITION (-1), which
                    // is returned when no item is fully visible.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + position);
                    if (position == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    // A missing or non-linear layout manager lands here, and refresh stays
                    // disabled.
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Handles taps forwarded by AdviseItem rows. obj is always cast to AdviseDTO, and only
     * EVENT_TYPE1 opens the detail screen; other event types are only logged.
     */
    private ItemEvent mEvent = new ItemEvent() {

        @Override
        public void event(int eventType, Object obj, View v, int position) {
            AdviseDTO dto = (AdviseDTO) obj;
            log("dto=====" + dto.toString());

            if (eventType == AdviseItem.EVENT_TYPE1) { // 查看详情
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                log("点击事件=====");
                log("eventType==" + eventType);
                log("obj==" + obj.toString());
                log("position==" + position);
                if (dto != null) {
                    Bundle bundle = new Bundle();
                    // The record is passed whole as a Serializable under the key "dto".
                    bundle.putSerializable("dto", dto);
                    readyGo(ComplainDetailActivity.class, bundle);
                }

            }
        }
    };


    @Override
    public void getRecordsSucess(List<AdviseDTO> dtoList) {
        // This is set before the UI work is posted, so a later onResume reloads even if the posted
        // runnable has not run yet.
        isNotFirst = true;
        // The presenter may deliver results off the main thread, so all view and adapter changes
        // are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gray_layout != null) {
                    gray_layout.setVisibility(View.GONE);
                }
                if (page == 1) {
                    // Only AdviseItem rows are cleared, and only on page 1. For example, a page-2
                    // response of 10 records after a full page 1 leaves 20 rows.
                    mAdapter.remove(AdviseItem.class);
                }

                if (!ListUtil.isEmpty(dtoList)) {
                    // When records arrive, the ll_item1 container is shown and ll_item2 is hidden.
                    // getRecordsNull does the reverse on page 1.
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (AdviseDTO dto : dtoList) {
                        AdviseItem itemData = new AdviseItem(dto, mEvent);
                        mAdapter.addItem(itemData, false);
                    }
                    // A single notifyDataSetChanged after the loop refreshes all appended rows at
                    // once.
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
                if (gray_layout != null) {
                    gray_layout.setVisibility(View.GONE);
                }
                if (page == 1) {
                    // On page 1 the old rows are removed, so an empty first page leaves the list
                    // empty.
                    mAdapter.remove(AdviseItem.class);
                }
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        // An empty page 1 switches to the ll_item2 container. An empty later page
                        // keeps the existing rows and only shows a toast.
                        if (page == 1) {
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多数据了");
                        }
                    }
                });
            }
        });
    }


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

    /**
     * 编辑事件
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The delete icon is visible exactly while the field has text, including text entered
            // before any search.
            if (!"".equals(charSequence.toString())) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }

}
