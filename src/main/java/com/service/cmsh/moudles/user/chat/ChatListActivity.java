/*
 * Shows a paged, searchable list of question records and opens a record's chat when one is tapped.
 * The search box, the reply-state drop-down, pull-to-refresh, load-more and onResume each set the
 * shared fields page, qq and replyType, then call getData, which passes those fields to the
 * presenter. The presenter's results come back through getRecordsSucess or getRecordsNull, which
 * post their UI work with runOnUiThread. On page 1 these clear the existing ChatListItem rows
 * first, and on later pages they append. Each list row reports taps through mEvent, which starts
 * ChatActivity with the record id.
 */
package com.service.cmsh.moudles.user.chat;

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
import com.service.cmsh.moudles.user.chat.bean.UserQuestionDetailDTOSimple;
import com.service.cmsh.moudles.user.chat.chat.ChatActivity;
import com.service.cmsh.moudles.user.chat.item.ChatListItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class ChatListActivity extends BaseActivity<ChatListPresent> implements IChatListView {
    private static final String TAG = ChatListActivity.class.getSimpleName();
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    /**
     * One-based page index read by every request and by both result callbacks. Search, filter
     * changes, pull-to-refresh and onResume reset it to 1, and load-more increments it, so page 1
     * replaces the list and later pages append to it.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Search term sent with every request. It is only updated when a search is submitted from the
     * keyboard, so text typed but not submitted is not used.
     */
    String qq = "";
    String replyType = "1";//（0已回复1待回复）
    RelativeLayout rl_state_select;
    TextView seach_txt;
    ImageView seach_arrow;
    View gray_layout;
    private EditText etInput;
    private ImageView ivDelete;
    //Top下拉的pop
    private PopupWindow popupwindow;

    /**
     * Set by either result callback, so onResume only refetches once at least one response has
     * been handled.
     */
    boolean isNotFirst = false;

    /**
     * ll_item1 is shown when a response carries records, and ll_item2 is shown instead when page 1
     * comes back empty.
     */
    LinearLayout ll_item1;
    LinearLayout ll_item2;

    @Override
    protected ChatListPresent getPresenter() {
        return new ChatListPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, "会员咨询", false, "", null, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * initRecyclerView must run before initPullRefreshLayout, because setScrollLisener attaches
     * its listener to mRecyclerView.
     */
    @Override
    protected void initView() {
        initRecyclerView();
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        initSearchView();
        initStateSelectView();

    }

    @Override
    protected void getData() {
        getDataNet();
    }

    /**
     * Reads page, qq and replyType at call time, so callers must set them before calling getData.
     */
    private void getDataNet() {
        mPresenter.getRecods(page, pageSize,qq, replyType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches from page 1 with the current search term and filter.
        if (isNotFirst) {
            page = 1;
            getDataNet();
        }
    }

    private void initStateSelectView() {
        rl_state_select = (RelativeLayout) findViewById(R.id.rl_state_select);
        rl_state_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick throttles repeated taps; a rejected tap only shows a toast and
                // leaves the popup closed.
                if (ChatListActivity.this.isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                showTopDropView(view);

            }
        });
        seach_txt = findViewById(R.id.seach_txt);
        seach_arrow = findViewById(R.id.seach_arrow);
    }

    /**
     * Typing only toggles the clear icon; a request is sent only on the keyboard's search action.
     */
    private void initSearchView() {
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);

        etInput.addTextChangedListener(new EditChangedListener());
        //输入法监听
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching();
                }
                // Returns true for every editor action, so non-search actions are consumed too.
                return true;
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the term without refetching, so the visible list keeps its old results
                // until the next search, refresh or resume sends the empty term.
                qq = "";
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 监听内容变化
     */
    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible exactly while the box holds at least one character.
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
     * Restarts at page 1 so the new term's results replace the list instead of being appended to
     * it.
     */
    private void notifyStartSearching() {
        page = 1;
        qq = StringUtil.parseStr(etInput.getText().toString());
        getData();
        //隐藏键盘
        ((InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Builds a fresh popup on every call and highlights the header while it is open. Each option
     * writes replyType and resets page before dismissing, so the dismiss listener's
     * updateShowSeachText shows the newly chosen label when the header reverts to its normal
     * colors.
     */
    private void initmPopupWindowView() {
        seach_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        seach_arrow.setImageResource(R.mipmap.btn_drop_p);

        updateShowSeachText();
        if (gray_layout == null)
            gray_layout = findViewById(R.id.gray_layout);
        View customView = getLayoutInflater().inflate(R.layout.user_chat_list_top_drop_popview, null, false);
        // 创建PopupWindow实例，宽度MATCH_PARENT，高度WRAP_CONTENT
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //PopupWindow消失的时候触发的事件
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                gray_layout.setVisibility(View.GONE);
                seach_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
                seach_arrow.setImageResource(R.mipmap.btn_drop_n);
                updateShowSeachText();
            }
        });
        // 设置点击外部消失
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        // 添加动画或颜色
        popupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupwindow.setAnimationStyle(R.style.AnimationFade);

        TextView item_txt_1 = (TextView) customView.findViewById(R.id.item_txt_1);
        TextView item_txt_2 = (TextView) customView.findViewById(R.id.item_txt_2);
        // Colors the option that matches the current filter; for a replyType other than "0" or
        // "1", both options keep their layout colors.
        if (replyType.equals("1")) {
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
        } else if (replyType.equals("0")) {
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        item_txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyType = "1";
                page = 1;
                // Dismissal happens before the fetch so the overlay is hidden and the header
                // updated right away; the results then reach the list through the callbacks.
                popupwindow.dismiss();
                getData();
            }
        });
        item_txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyType = "0";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });
    }

    /**
     * Shows the popup 5 px below the tapped view and reveals the gray overlay 450 ms later.
     */
    private void showTopDropView(View view) {
        initmPopupWindowView();
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            gray_layout.setVisibility(View.GONE);
        }
        popupwindow.showAsDropDown(view, 0, 5); // 指定popupWindow显示的位置
        //背景颜色动画
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Not once the popup is gone: its dismissal has hidden the overlay already.
                if (popupwindow.isShowing()) {
                    gray_layout.setVisibility(View.VISIBLE);
                }
            }
        }, 450);
    }

    /**
     * Maps "0" to the replied label and "1" to the pending label; any other value leaves the
     * current text in place.
     */
    private void updateShowSeachText() {
        if (replyType.equals("0")) {
            seach_txt.setText("已回复");
        } else if (replyType.equals("1")) {
            seach_txt.setText("待回复");
        }
    }


    /**
     * Pull-down on this list is disabled because the surrounding PullRefreshLayout handles
     * refresh; only push-up load-more is active.
     */
    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);//加载更多
        mRecyclerView.setFooterViewText("加载中...");
        mRecyclerView.setFooterViewTextColor(R.color.colorPrimary);
        mRecyclerView.setFooterViewBackgroundColor(R.color.background_gray_light);//设置加载更多背景色

        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Only logs, because pull refresh was disabled on this view above.
                log("onRefresh()");
            }

            @Override
            public void onLoadMore() {
                log("onLoadMore()");
                // Advances to the next page before fetching; for example, on page 2 this requests
                // page 3, and the results are appended.
                page++;
                getData();
                // Hides the load-more footer after a fixed 500 ms, whether or not the response has
                // arrived yet.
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

    /**
     * 下拉刷新view
     */
    private void initPullRefreshLayout() {
        // On refresh it returns to page 1 and refetches, then stops the spinner after a fixed 500
        // ms.
        PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        // 监听下拉刷新
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新时回调到这里, 开始更新数据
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

        // Ties the refresh gesture to the list's scroll position so that pulling down mid-list
        // scrolls instead of refreshing.
        setScrollLisener(layout);
    }


    /**
     * 设置RecycleView 滚动监听，下拉刷新在列表顶部才生效
     *
     * @param layout
     */
    private void setScrollLisener(PullRefreshLayout layout) {
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // Returns 0 only when the first item is fully visible. If item 3 is the
                    // topmost fully visible row, or no row is fully visible
                    // (RecyclerView.NO_POSITION, -1), the refresh gesture is disabled.
                    int index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + index);
                    if (index == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.user_chat_list_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    /**
     * On page 1, old rows are removed before the new ones are added. On later pages, rows are
     * appended, so a second page of 10 grows the list to 20.
     */
    @Override
    public void getRecordsSucess(List<UserQuestionDetailDTOSimple> list) {
        isNotFirst = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is only looked up when the popup is first built, so it can still be
                // null here.
                if (gray_layout != null) {
                    gray_layout.setVisibility(View.GONE);
                }
                if (page == 1)
                    mAdapter.remove(ChatListItem.class);
                if (!ListUtil.isEmpty(list)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (UserQuestionDetailDTOSimple dto : list) {
                        ChatListItem item = new ChatListItem(dto, mEvent);
                        // Adds every row first, then refreshes the whole list once with
                        // notifyDataSetChanged after the loop.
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
                if (gray_layout != null) {
                    gray_layout.setVisibility(View.GONE);
                }
                if (page == 1)
                    mAdapter.remove(ChatListItem.class);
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
     * 列表点击监听
     */
    private ItemEvent mEvent = (eventType, dto, view, position) -> {
        UserQuestionDetailDTOSimple questionDetailDTOSimple = (UserQuestionDetailDTOSimple) dto;
        log("dto=====" + questionDetailDTOSimple.toString());
        if (eventType == ChatListItem.EVENT_TYPE1 || eventType == ChatListItem.EVENT_TYPE2) {
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + dto.toString());
            log("position==" + position);
            if (questionDetailDTOSimple != null) {
                Bundle bundle = new Bundle();
                bundle.putString("id", questionDetailDTOSimple.getId() + "");
                readyGo(ChatActivity.class, bundle);
            }
        }
    };
}
