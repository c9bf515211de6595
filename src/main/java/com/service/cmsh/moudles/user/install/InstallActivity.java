/*
 * Shows a paged list of install work orders, filtered by status and by a submitted search term,
 * and opens the detail screen for a tapped order. Every load goes through getDataNet, which passes
 * the shared page, pageSize, phone and status fields to InstallPresent.getRecords. The presenter
 * answers through getRecordsSucess or getRecordsNull, which replace the list when page is 1 and
 * append otherwise. Search, a status pick, pull-to-refresh and resume each set page to 1 before
 * loading, while load-more increments it. The role read at startup picks the default status and
 * whether the first status option is offered.
 */
package com.service.cmsh.moudles.user.install;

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
import com.service.cmsh.moudles.user.install.bean.InstallDTO;
import com.service.cmsh.moudles.user.install.detail.InstallDetailActivity;
import com.service.cmsh.moudles.user.install.item.InstallItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class InstallActivity extends BaseActivity<InstallPresent> implements IInstallView {

    private static final String TAG = InstallActivity.class.getSimpleName();

    private void log(String msg) {
        Log.d(TAG , msg);
    }

    @Override
    protected InstallPresent getPresenter() {
        return new InstallPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_install_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, "报装工单", false, "", null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private PullLoadMoreRecyclerView mRecyclerView;

    private BaseAdapter mAdapter;

    /**
     * Stays false until the first records response arrives, so onResume adds no request of its own
     * on the first pass. After that, every resume reloads from page 1 with the current filter.
     */
    boolean isNotFirst = false;

    /**
     * Copied from Constants.role once in initView, so a role change made later is not seen by this
     * screen until it is created again.
     */
    String curRole;
    @Override
    protected void initView() {
        curRole=Constants.role;
        initRecyclerView();
        // ll_item1 and ll_item2 are swapped by the result callbacks: ll_item1 is shown when rows
        // arrive, and ll_item2 is shown when the first page comes back empty.
        ll_item1  = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2  = (LinearLayout) findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        //顶部搜索框
        initSearchView();
        // initStateSelectView must run before initShowSearchText, because updateShowSeachText
        // writes into seach_txt, and seach_txt is looked up in initStateSelectView.
        initStateSelectView();
        initShowSearchText();
    }

    /**
     * Replaces the field's initial "1" with a role default. For example, admin and editor start on
     * "0", and engineer or any other role starts on "1". This matches initmPopupWindowView, which
     * offers option 0 only to admin and editor.
     */
    private void initShowSearchText(){
        if(curRole.equals("admin")){
            status="0";
        }else if(curRole.equals("engineer")){
            status="1";
        }else if(curRole.equals("editor")){
            status="0";
        }else{
            status="1";
        }
        updateShowSeachText();
    }

    @Override
    protected void getData() {

        getDataNet();
    }

    /**
     * All four filter fields are read at call time, so callers set page, phone or status first and
     * then call this.
     */
    private void getDataNet() {
        mPresenter.getRecords(page, pageSize, phone, status);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }
    }
    RelativeLayout rl_state_select;
    //状态筛选下拉
    private void initStateSelectView() {
        rl_state_select = (RelativeLayout) findViewById(R.id.rl_state_select);
        rl_state_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick rejects a quick repeat, a toast is shown and no popup is built.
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
    private EditText etInput;
    private ImageView ivDelete;
    private void initSearchView() {
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        etInput.addTextChangedListener(new EditChangedListener());
        // Returns true for every IME action, so all of them are consumed, but only the search
        // action starts a load.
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
            public void onClick(View view) {
                // Clears the filter without reloading. The next load, from refresh, a status pick
                // or resume, then runs with no search term.
                phone = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });
    }

    /**
     * page is 1-based, and InstallPresent's failure handler may decrement it after a failed
     * load-more.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Holds the last submitted search term, not the live text in the box.
     */
    String phone = "";
    //具体查询方法
    private void notifyStartSearching() {
        page = 1;
        // phone changes only here and in the delete button handler, so text that is typed but not
        // submitted filters nothing.
        phone = StringUtil.parseStr(etInput.getText().toString());
        getData();
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly by the user.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    TextView seach_txt;
    ImageView seach_arrow;


    /**
     * Dimming overlay shown behind the popup. It is looked up on the first open only, which is why
     * the result callbacks null-check it.
     */
    View gray_layout;

    private PopupWindow popupwindow;

    /**
     * Valid values are "0" to "3", each with its own header label in updateShowSeachText and its
     * own popup option.
     */
    String status = "1";
    /**
     * Builds a new PopupWindow on every open. It highlights the header, shows option 0 by role,
     * colours the current status and wires each option to reload with its status.
     */
    private void initmPopupWindowView() {
        seach_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        seach_arrow.setImageResource(R.mipmap.btn_drop_p);
        updateShowSeachText();

        if(gray_layout == null ){
            gray_layout =  findViewById(R.id.gray_layout);
        }

        View customView = getLayoutInflater().inflate(R.layout.user_install_top_drop_popview, null, false);
        // 创建PopupWindow实例,宽度铺满,高度自适应
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the header and relabels it from status. Because an option click sets
                // status before calling dismiss, picking item 2 sets status to "2" and the header
                // then reads the label for "2".
                gray_layout.setVisibility(View.GONE);
                seach_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
                seach_arrow.setImageResource(R.mipmap.btn_drop_n);
                updateShowSeachText();
            }
        });
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        // Gives the popup a non-null background so that outside touches and back can dismiss it on
        // older Android versions.
        popupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置渐变动画效果
        popupwindow.setAnimationStyle(R.style.AnimationFade);
        // 自定义view添加触摸事件


        LinearLayout item_ll_0 = (LinearLayout) customView.findViewById(R.id.item_ll_0);
        TextView item_txt_0= (TextView) customView.findViewById(R.id.item_txt_0);

        TextView item_txt_1= (TextView) customView.findViewById(R.id.item_txt_1);
        TextView item_txt_2 = (TextView) customView.findViewById(R.id.item_txt_2);
        TextView item_txt_3 = (TextView) customView.findViewById(R.id.item_txt_3);
        if(curRole.equals("admin")){
            item_ll_0.setVisibility(View.VISIBLE);
        }else if(curRole.equals("engineer")){
            item_ll_0.setVisibility(View.GONE);
        }else if(curRole.equals("editor")){
            item_ll_0.setVisibility(View.VISIBLE);
        }else{
            item_ll_0.setVisibility(View.GONE);
        }

        // Exactly one option is highlighted for a status of "0" to "3"; any other value leaves
        // every option in its layout colour.
        if(status.equals("0")){
            item_txt_0.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_3.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        if(status.equals("1")){
            item_txt_0.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_3.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }else if(status.equals("2")){
            item_txt_0.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_3.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }else if(status.equals("3")){
            item_txt_0.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_3.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        item_txt_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status and page are set before dismiss, so the dismiss listener already labels
                // the header with the new status, and getData then loads page 1 of it.
                status  = "0";
                page=1;
                popupwindow.dismiss();
                getData();
            }
        });
        item_txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status  = "1";
                page=1;
                popupwindow.dismiss();
                getData();
            }
        });
        item_txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status  = "2";
                page=1;
                popupwindow.dismiss();
                getData();

            }
        });
        item_txt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status  = "3";
                page=1;
                popupwindow.dismiss();
                getData();
            }
        });

    }


    private void showTopDropView(View v) {
        // Replaces popupwindow with a freshly built instance before showing it.
        initmPopupWindowView();

        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            gray_layout.setVisibility(View.GONE);
        }
        // showAsDropDown将弹出框显示在指定按钮的下方
        popupwindow.showAsDropDown(v, 0, 5);

        // Handler() is bound to the calling thread's looper, which is the main thread because this
        // runs from a click.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not once the popup is gone: its dismissal has hidden the overlay already.
                if (popupwindow.isShowing()) {
                    gray_layout.setVisibility(View.VISIBLE);
                }
            }
        }, 450);
    }

    /**
     * A status outside "0" to "3" leaves the label as it was.
     */
    private void updateShowSeachText(){
        if(status.equals("0")){
                seach_txt.setText("已提交");
        }else  if(status.equals("1")){
                seach_txt.setText("已派发");
        }else  if(status.equals("2")){
                seach_txt.setText("处理中");
        }else   if(status.equals("3")){
                seach_txt.setText("已完成");
        }
    }

    LinearLayout ll_item1;
    LinearLayout ll_item2;
    private void initRecyclerView() {
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // Pull-down here is off because refresh belongs to the enclosing PullRefreshLayout; this
        // widget only handles load-more at the bottom.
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
                // Page is advanced before the request and not decremented on an empty result, so each
                // later load-more asks for the next number again; a failed request gives it back.
                page++;
                getData();

                // Clears the footer after a fixed 500 ms, whether or not the response has arrived.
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

                // Refresh always restarts at page 1, so getRecordsSucess replaces the list instead
                // of appending.
                page=1;
                getData();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Like load-more, the spinner stops after 500 ms regardless of the
                        // response.
                        layout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        setScrollLisener(layout);
    }

    private void setScrollLisener(PullRefreshLayout layout) {
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // The cast relies on the LinearLayoutManager set by setLinearLayout(). Any
                    // exception below falls back to disabling refresh.
                    int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstItemPosition);
                    // 只有列表在顶部时才允许下拉刷新
                    if (firstItemPosition == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: "+e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Shared by every InstallItem row. Only EVENT_TYPE1 acts, sending the tapped row's DTO under
     * the key "dto" to InstallDetailActivity.
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        InstallDTO dto = (InstallDTO)obj;
        log("dto=====" + dto.toString());
        if (eventType == InstallItem.EVENT_TYPE1) {
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
            if(dto != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dto", dto);
                readyGo(InstallDetailActivity.class, bundle);

            }

        }
    };


    @Override
    public void getRecordsSucess(List<InstallDTO> dtoList) {
        // Set before the UI update, so every later onResume reloads page 1.
        isNotFirst = true;
        // Runs the list update on the main thread, whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(gray_layout != null){
                    gray_layout.setVisibility(View.GONE);
                }

                // On page 1 all InstallItem rows are removed before adding, so a reload replaces
                // the list. For example, a 10-row page 2 is appended after the first 10, giving 20
                // rows.
                if (page == 1) {
                    mAdapter.remove(InstallItem.class);
                }
                if (!ListUtil.isEmpty(dtoList)){
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (InstallDTO dto : dtoList) {
                        InstallItem item = new InstallItem(dto, mEvent);
                        mAdapter.addItem(item, false);
                    }
                    // The adapter is notified once, after every row of the page has been added.
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

    }
    /**
     * Called for an empty page and for any response code other than 1 or -2.
     */
    @Override
    public void getRecordsNull() {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(gray_layout != null){
                    gray_layout.setVisibility(View.GONE);
                }

                if (page == 1) {
                    mAdapter.remove(InstallItem.class);
                }

                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        // For example, an empty page 1 shows the empty view (ll_item2). An empty
                        // page 3 keeps the rows already loaded, shows a toast, and leaves page at
                        // 3.
                        if (page == 1) {
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        }else{
                            showToast("没有更多数据了");
                        }

                    }
                });
            }
        });
    }
    /**
     * Only toggles the clear icon; it never changes phone, which waits for the search action.
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
    /**
     * Both branches pass msg through unchanged to showLoadingView.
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

}
