/*
 * Shows a paged, searchable list of after-service problems, filtered by a status of "0" or "1",
 * and opens ServiceDetailActivity with the tapped record. The fields page, qq and status hold the
 * query. A submitted search, a status choice from the drop-down popup, pull-to-refresh and a
 * return to the screen after a first reply all reset page to 1, while load-more raises it by one.
 * Each change ends in AfterServicePresent.getAfterService, which answers through
 * getAfterServiceSucess or getAfterServiceNull. Both callbacks clear the list when page is 1 and
 * switch the result and no-result layouts. The presenter also rolls page back when a later page
 * fails.
 */
package com.service.cmsh.moudles.user.afterservice;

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
import com.service.cmsh.moudles.user.afterservice.bean.AfterServiceDTO;
import com.service.cmsh.moudles.user.afterservice.detail.ServiceDetailActivity;
import com.service.cmsh.moudles.user.afterservice.item.AfterServiceItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class AfterServiceActivity extends BaseActivity<AfterServicePresent> implements IAfterServiceView {

    private static final String TAG = "AfterServiceActivity";


    private EditText etInput;
    private ImageView ivDelete;

    private BaseAdapter mAdapter;
    private PullLoadMoreRecyclerView mRecyclerView;

    /**
     * One-based page number sent as pageNum. The result callbacks read it to choose between
     * replacing and appending, so it must still hold the requested page when the answer arrives.
     */
    int page = 1;
    int pageSize = 10;


    /**
     * Keyword sent as the "qq" parameter. Only a submitted search or the delete icon changes it;
     * typing in the box alone does not.
     */
    String qq = "";
    String status = "0";//(0：未处理，1：已处理)

    @Override
    protected AfterServicePresent getPresenter() {
        return new AfterServicePresent(this);
    }

    @Override
    protected void setTitleBar() {

        setMyTitleBar3("blue", true, "", null, "售后问题", false, "", null, false, null);
    }

    private void log(String str) {
        Log.d(TAG, str);
    }

    @Override
    protected void initView() {
        // initRecyclerView must run before initPullRefreshLayout, whose scroll listener is
        // attached to mRecyclerView. ll_item1 and ll_item2 are the layouts the result callbacks
        // show with results and without results.
        initRecyclerView();
        ll_item1 = findViewById(R.id.ll_item1);
        ll_item2 = findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        initSearchView();
        initStateSelectView();
    }

    @Override
    protected void getData() {
        getDataNet();
    }

    /**
     * Sends the current page, pageSize, qq and status; the answer arrives later through one of the
     * two result callbacks, not as a return value.
     */
    private void getDataNet() {
        mPresenter.getAfterService(page, pageSize, qq, status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_afterservice_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return, e.g. from the detail screen, but only once a first response has
        // arrived. Both result callbacks set isNotFirst. It starts again from page 1; keyword and
        // status are reused as they stand.
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }
    }


    RelativeLayout rl_state_select;

    /**
     * The status bar is also the anchor of the drop-down. Its label and arrow are looked up here,
     * so this must run before initmPopupWindowView or updateShowSeachText use them.
     */
    private void initStateSelectView() {
        rl_state_select = findViewById(R.id.rl_state_select);
        rl_state_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                showTopDropView(v);
            }
        });


        seach_txt = findViewById(R.id.seach_txt);
        seach_arrow = findViewById(R.id.seach_arrow);
    }


    private void initSearchView() {
        etInput = findViewById(R.id.search_et_input);
        ivDelete = findViewById(R.id.search_iv_delete);

        etInput.addTextChangedListener(new EditChangedListener());

        // Returns true for every action, so the keyboard action is always consumed, but only the
        // search action starts a query.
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
                // Clears the keyword without reloading; the list keeps its current rows until the
                // next load, which then runs with no keyword.
                qq = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });

    }

    private void notifyStartSearching() {
        // Resetting to page 1 makes the reply replace the list instead of appending to it. The
        // keyboard is hidden after the request is sent.
        page = 1;
        qq = StringUtil.parseStr(etInput.getText().toString());
        getData();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }


    private PopupWindow popupwindow;
    View gray_layout;//半透背景

    TextView seach_txt;
    ImageView seach_arrow;
    LinearLayout ll_item1, ll_item2;

    /**
     * 条件筛选弹窗
     */
    private void initmPopupWindowView() {

        // Builds a new popup on every show. While it is open the status header uses the primary
        // colour and the pressed arrow. The dismiss listener puts back the normal colour and arrow
        // and refreshes the label, which by then reflects any new status.
        seach_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        seach_arrow.setImageResource(R.mipmap.btn_drop_p);
        updateShowSeachText();

        // The translucent overlay is looked up on first use only; the result callbacks check it
        // for null because no popup may have been shown yet.
        if (gray_layout == null) {
            gray_layout = findViewById(R.id.gray_layout);
        }

        View customView = getLayoutInflater().inflate(R.layout.user_aftersrvice_top_drop_popview, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                gray_layout.setVisibility(View.GONE);
                seach_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
                seach_arrow.setImageResource(R.mipmap.btn_drop_n);
                updateShowSeachText();
            }

        });
        // Taps outside the popup dismiss it, which runs the dismiss listener above and hides the
        // overlay.
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        // 与PopupWindow绑定背景
        popupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupwindow.setAnimationStyle(R.style.AnimationFade);


        TextView item_txt_1 = customView.findViewById(R.id.item_txt_1);
        TextView item_txt_2 = customView.findViewById(R.id.item_txt_2);

        // Highlights the option matching the current status; any other value leaves both options
        // in their layout colour.
        if (status.equals("0")) {//(0：未处理，1：已处理)
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
        } else if (status.equals("1")) {//(0：未处理，1：已处理)
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }


        item_txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is set before dismiss so the dismiss listener shows the new label; page
                // goes back to 1 so the reply replaces the list.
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

    /**
     * One listener is shared by every AfterServiceItem, and only EVENT_TYPE1 is handled. The
     * record goes to ServiceDetailActivity as a Serializable under the key "afterServiceDTO".
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        AfterServiceDTO afterServiceDTO = (AfterServiceDTO) obj;
        log("afterServiceDTO=====" + afterServiceDTO.toString());
        if (eventType == AfterServiceItem.EVENT_TYPE1) {//普通点击
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
            if (afterServiceDTO != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("afterServiceDTO", afterServiceDTO);
                readyGo(ServiceDetailActivity.class, bundle);
            }
        }
    };

    /**
     * 展示弹窗
     */
    private void showTopDropView(View parent) {
        initmPopupWindowView();
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            gray_layout.setVisibility(View.GONE);
        }
        // Drops the popup 5 px below the anchor. The overlay is shown 450 ms later through a
        // Handler on the current thread's looper.
        popupwindow.showAsDropDown(parent, 0, 5);
        new Handler().postDelayed(new Runnable() {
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
     * Maps status to the header label; a status other than "0" or "1" leaves the previous text.
     */
    private void updateShowSeachText() {
        if (status.equals("0")) {
            seach_txt.setText("未处理");//(0：未处理，1：已处理)
        } else if (status.equals("1")) {
            seach_txt.setText("已处理");//(0：未处理，1：已处理)
        }
    }

    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        // Refresh from the top is left to the outer PullRefreshLayout, so the recycler's own pull
        // refresh is off and only push-to-load-more is on.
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
                // Load-more asks for the next page: after the first page, page becomes 2 and
                // pageNum "2" is sent. The footer is stopped after a fixed 500 ms, whether or not
                // the reply has come.
                page += 1;
                getData();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        // 更新界面
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }, 500);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 with the current keyword and status; its
                // spinner also stops after a fixed 500 ms.
                page = 1;
                getData();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        // 更新界面
                        layout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        setScrollLisener(layout);
    }


    /**
     * 列表滚动到顶部时才允许下拉刷新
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
                    // Refresh is allowed only while item 0 is fully visible. When no item is fully
                    // visible the position is RecyclerView.NO_POSITION (-1), so refresh is off.
                    // Any exception, such as a missing layout manager or one of another type, also
                    // turns it off.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisiableItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                    log("onScrolled()== " + firstVisiableItem);
                    if (firstVisiableItem == 0) {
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


    @Override
    public void getAfterServiceSucess(List<AfterServiceDTO> afterServiceDTOList) {
        // Set on the caller's thread before the UI work is posted, so onResume reloads from now on
        // even if the UI update has not run yet.
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gray_layout != null) {
                    gray_layout.setVisibility(View.GONE);
                }
                // Page 1 replaces every AfterServiceItem and later pages append: page 1 with 10
                // records gives 10 rows, and a page 2 with 4 more gives 14.
                if (page == 1) {
                    mAdapter.remove(AfterServiceItem.class);
                }
                if (!ListUtil.isEmpty(afterServiceDTOList)) {

                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (AfterServiceDTO afterServiceDTO : afterServiceDTOList) {
                        AfterServiceItem afterServiceItem = new AfterServiceItem(afterServiceDTO, mEvent);//创建列表项
                        // Items are added without notifying, then the adapter is told once after
                        // the loop.
                        mAdapter.addItem(afterServiceItem, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    boolean isNotFirst = false;

    @Override
    public void getAfterServiceNull() {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gray_layout != null) {
                    gray_layout.setVisibility(View.GONE);
                }
                // On page 1 an empty reply clears the list and shows the no-result layout; on a
                // later page the rows stay and a no-more-data toast is shown instead.
                if (page == 1) {
                    mAdapter.remove(AfterServiceItem.class);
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
     * 搜索关键词，文本监听类
     */
    private class EditChangedListener implements TextWatcher {
        /**
         * Only shows the delete icon while the box has text; qq and the list change only when a
         * search is submitted.
         */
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

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }


}
