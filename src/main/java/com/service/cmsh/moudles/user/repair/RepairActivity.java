/*
 * Shows a paged list of repair work orders filtered by status code and optional phone search, and
 * opens a detail screen when a row is tapped. Every fetch goes through getDataNet, which hands the
 * shared page, pageSize, phone and status fields to the presenter; search, status choice,
 * pull-to-refresh and onResume reset page to 1 first, while load-more increments it.
 * getRecordsSucess and getRecordsNull answer on the UI thread, clearing the list when page is 1,
 * then appending rows or showing the empty view or a toast.
 */
package com.service.cmsh.moudles.user.repair;

import android.app.ActionBar;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.service.cmsh.moudles.user.install.bean.InstallDTO;
import com.service.cmsh.moudles.user.repair.detail.RepairDetailActivity;
import com.service.cmsh.moudles.user.repair.item.RepairItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class RepairActivity extends BaseActivity<RepairPresent> implements IRepairView {
    private final static String TAG = RepairActivity.class.getSimpleName();
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    /**
     * One-based page index sent with every fetch; the two result callbacks read it to decide
     * whether to replace or append rows.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Phone filter sent with each fetch; it only changes when a search is submitted or the delete
     * icon clears it, and clearing does not refetch.
     */
    String phone = "";
    private EditText etInput;
    private ImageView ivDelete;
    /*
    status枚举
0 提交申请
1 派发工单
2 处理中
3 已完成
    */
    String status = "1";
    TextView seach_txt;
    ImageView seach_arrow;
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    RelativeLayout rl_state_select;
    /**
     * Becomes true once either result callback has run, so onResume refetches only after the first
     * response has arrived.
     */
    boolean isNotFirst = false;
    View gray_layout;
    private PopupWindow popupwindow;
    //admin editor engineer
    String curRole;

    @Override
    protected RepairPresent getPresenter() {
        return new RepairPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_install_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true,
                "", null,
                "维修工单",
                false, "",
                null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private void log(String str) {
        Log.d(TAG, str);
    }

    @Override
    protected void initView() {
        curRole = Constants.role;
        // The recycler view must exist before initPullRefreshLayout, whose scroll listener is
        // attached to it; likewise the status views found in initStateSelectView must exist before
        // initShowSearchText writes the header text.
        initRecyclerView();
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        initSearchView();
        initStateSelectView();
        initShowSearchText();
    }

    private void initShowSearchText() {
        // admin and editor start on status "0", engineer and any other role on "1", matching which
        // roles see the "0" option in the dropdown.
        if (curRole.equals("admin")) {
            status = "0";
        } else if (curRole.equals("engineer")) {
            status = "1";
        } else if (curRole.equals("editor")) {
            status = "0";
        } else {
            status = "1";
        }
        updateShowSeachText();
    }

    @Override
    protected void getData() {
        getDataNet();
    }

    private void getDataNet() {
        // The only place a request is made, so every trigger changes page, phone or status first
        // and then comes through here.
        mPresenter.getRecords(page, pageSize, phone, status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on returning to the screen from page 1, with phone and status as they stand.
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }
    }

    private void initStateSelectView() {
        rl_state_select = (RelativeLayout) findViewById(R.id.rl_state_select);
        rl_state_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the isFastClick window only show a toast instead of opening
                // the dropdown again.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                showTopDropView(v);
            }
        });
        seach_txt = (TextView) findViewById(R.id.seach_txt);
        seach_arrow = (ImageView) findViewById(R.id.seach_arrow);
    }

    private void initSearchView() {
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);

        etInput.addTextChangedListener(new EditChangedListener());
        // Only the keyboard's search action starts a search; returning true consumes every editor
        // action, so other actions do nothing.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //判断是否是“SEARCH”键
                    notifyStartSearching();
                }
                return true;
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the filter and the field without refetching; the list keeps its current
                // rows until the next fetch.
                phone = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });
    }

    private void notifyStartSearching() {
        page = 1;
        // The phone filter is taken from the input only here, after page is reset so the result
        // replaces the list rather than appending to it.
        phone = StringUtil.parseStr(etInput.getText().toString());

        getData();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the soft keyboard, with HIDE_NOT_ALWAYS as its hide flag, after
        // the request has been started.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a new popup on each call and replaces popupwindow with it. While it is open the
     * header shows the primary colour and the up arrow; the dismiss listener restores the black
     * text and down arrow, hides the gray overlay and rewrites the header from the current status.
     */
    private void initmPopupWindowView() {
        seach_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        seach_arrow.setImageResource(R.mipmap.btn_drop_p);
        updateShowSeachText();

        if (gray_layout == null) {
            gray_layout = findViewById(R.id.gray_layout);
        }

        // 加载弹出框的布局
        View contentView = getLayoutInflater().inflate(
                R.layout.user_install_top_drop_popview, null, false);

        // 设置PupWindow的View
        popupwindow = new

                PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                gray_layout.setVisibility(View.GONE);
                seach_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
                seach_arrow.setImageResource(R.mipmap.btn_drop_n);
                updateShowSeachText();
            }
        });
        // 设置PopupWindow能够响应触摸事件
        popupwindow.setTouchable(true);
        // 设置PopupWindow其他区域能够响应触摸事件
        popupwindow.setOutsideTouchable(true);
        popupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 解决弹出pop的对话框动画
        popupwindow.setAnimationStyle(R.style.AnimationFade);

        //之后的操作 直接使用popupwindow即可//
        //对具体的视图进行控制
        LinearLayout item_ll_0 = (LinearLayout) contentView.findViewById(R.id.item_ll_0);
        final TextView item_txt_0 = (TextView) contentView.findViewById(R.id.item_txt_0);
        final TextView item_txt_1 = (TextView) contentView.findViewById(R.id.item_txt_1);
        final TextView item_txt_2 = (TextView) contentView.findViewById(R.id.item_txt_2);
        final TextView item_txt_3 = (TextView) contentView.findViewById(R.id.item_txt_3);


        // The "0" option is shown only for admin and editor, the same roles whose starting status
        // is "0".
        if (curRole.equals("admin")) {
            item_ll_0.setVisibility(View.VISIBLE);
        } else if (curRole.equals("engineer")) {
            item_ll_0.setVisibility(View.GONE);
        } else if (curRole.equals("editor")) {
            item_ll_0.setVisibility(View.VISIBLE);
        } else {
            item_ll_0.setVisibility(View.GONE);
        }
        // Colours the option matching the current status with the primary colour and the rest
        // black; a status outside "0" to "3" leaves every option at its layout colour.
        if (status.equals("0")) {
            item_txt_0.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_3.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        if (status.equals("1")) {
            item_txt_0.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_3.setTextColor(mContext.getResources().getColor(R.color.font_black));

        } else if (status.equals("2")) {
            item_txt_0.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_3.setTextColor(mContext.getResources().getColor(R.color.font_black));

        } else if (status.equals("3")) {
            item_txt_0.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_3.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

        }
        item_txt_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is set before dismiss so that the dismiss listener's updateShowSeachText
                // already shows the new label; page returns to 1 so the reply replaces the list.
                status = "0";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });
        item_txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "1";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });
        item_txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "2";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });
        item_txt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "3";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });

    }


    private void showTopDropView(View v) {
        initmPopupWindowView();
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            gray_layout.setVisibility(View.GONE);

        }
        // Opens the popup 5 pixels below the tapped bar.
        popupwindow.showAsDropDown(v, 0, 5);
        Handler mHandler = new Handler();
        // The gray overlay is shown 450 ms after the popup opens rather than straight away.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Not once the popup is gone: its dismissal has hidden the overlay already.
                if (popupwindow.isShowing()) {
                    gray_layout.setVisibility(View.VISIBLE);
                }
            }
        }, 450);
    }

    /**
     * Uses the same labels as the list rows for "0" to "3"; any other status leaves the header
     * text as it was.
     */
    private void updateShowSeachText() {
        if (status.equals("0")) {
            seach_txt.setText("已提交");
        } else if (status.equals("1")) {
            seach_txt.setText("已派发");

        } else if (status.equals("2")) {
            seach_txt.setText("处理中");
        } else if (status.equals("3")) {
            seach_txt.setText("已完成");
        }
    }

    /**
     * Row event handler passed to every RepairItem; only EVENT_TYPE1 acts, and after the
     * fast-click check it opens RepairDetailActivity with the record as a Serializable under the
     * key "dto".
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        InstallDTO dto = (InstallDTO) obj;
        log("dto=====" + dto.toString());
        if (eventType == RepairItem.EVENT_TYPE1) {
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
            if (dto != null) {
                //详情
                Bundle bundle = new Bundle();
                bundle.putSerializable("dto", dto);
                readyGo(RepairDetailActivity.class, bundle);
            }
        }


    };



    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        // Pull-to-refresh inside this list is turned off because the surrounding PullRefreshLayout
        // does the refreshing; this list only loads more when pushed past its end.
        mRecyclerView.setLinearLayout();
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
                // Asks for the next page; getRecordsSucess appends to the rows already shown
                // because page is no longer 1.
                page += 1;
                getData();
                // The loading footer is cleared after a fixed 500 ms, not when the response
                // arrives.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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
                // A pull reloads from the first page with the current phone and status; the
                // spinner stops after a fixed 500 ms, whether or not the response has come.
                page = 1;
                getData();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);

        setScrollLisener(layout);
    }

    private void setScrollLisener(PullRefreshLayout layout) {
        // Lets the refresh gesture start only when the list is at its top, so a downward drag
        // elsewhere scrolls the list instead of refreshing.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                try {
                    //获取第一条完全可见数据的位置
                    int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + first);
                    // For example, first 0 means the first row is fully visible and refresh is
                    // enabled; first 3 or -1 (no fully visible row) disables it.
                    if (first == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    // Any failure while reading the position, such as a layout manager of another
                    // type, leaves refresh disabled.
                    layout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void getRecordsSucess(List<InstallDTO> infolist) {
        isNotFirst = true;
        runOnUiThread(() -> {
            if(gray_layout!=null){
                gray_layout.setVisibility(View.GONE);
            }
            // On page 1 the earlier rows are removed so a new search, filter or refresh replaces
            // the list; later pages keep them and append.
            if (page == 1) {
                mAdapter.remove(RepairItem.class);
            }
            // An empty list on page 1 clears the rows but leaves the list and empty views as they
            // were; a non-empty list shows the list view and hides the empty view.
            if (!ListUtil.isEmpty(infolist)) {
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.GONE);
                for (InstallDTO data : infolist) {
                    RepairItem item = new RepairItem(data, mEvent);
                    mAdapter.addItem(item, false);
                }
                // The adapter is refreshed once after all rows have been added rather than once
                // per row.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void getRecordsNull() {
        isNotFirst = true;
        runOnUiThread(() -> {
            if(gray_layout!=null){
                gray_layout.setVisibility(View.GONE);
            }
            // No data on page 1 means the query matched nothing, so the empty view replaces the
            // list; on a later page the rows already shown stay and only a toast is shown.
            if (page == 1) {
                mAdapter.remove(RepairItem.class);
            }

            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    if (page == 1) {
                        ll_item1.setVisibility(View.GONE);
                        ll_item2.setVisibility(View.VISIBLE);
                    } else {
                        showToast("没有更多数据了");
                    }
                }
            });

        });
    }

    @Override
    public void showLoading(String tipMsg) {
        if (tipMsg == null) {
            showLoadingView(tipMsg);
        } else {
            showLoadingView(tipMsg);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String tipMsg) {
        showToastView(tipMsg);
    }

    /**
     * Shows the delete icon whenever the search field holds any text and hides it when the field
     * becomes empty.
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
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
