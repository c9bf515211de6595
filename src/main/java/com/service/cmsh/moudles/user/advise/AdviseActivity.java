/*
 * Feedback list screen that pages advice records from AdvisePresent and shows each as an
 * AdviseItem whose tap opens AdviseDetailActivity. Records are filtered by the search text in qq
 * and by the status chosen from a drop-down. Every fresh trigger (search key, status choice,
 * pull-down refresh, returning to the screen) resets page to 1 before fetching; scrolling to the
 * bottom increments it. The presenter answers through getRecordsSucess or getRecordsNull, which
 * clear the list on page 1, append otherwise, and switch between the list container ll_item1 and
 * the empty view ll_item2. page, qq and status are shared state read at fetch time.
 */
package com.service.cmsh.moudles.user.advise;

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
import com.service.cmsh.moudles.user.advise.detail.AdviseDetailActivity;
import com.service.cmsh.moudles.user.advise.item.AdviseItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class AdviseActivity extends BaseActivity<AdvisePresent> implements IAdviseView {
    /**
     * Search keyword sent with every fetch; it changes only when a search is run or the delete
     * button clears it.
     */
    String qq = "";
    /**
     * Selected status filter, "0" or "1"; it decides both the label in seach_txt and which
     * drop-down entry is highlighted.
     */
    String status = "0";
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    private EditText etInput; //输入框
    private ImageView ivDelete; //一键删除按钮
    private static final String TAG = "AdviseActivity";

    /**
     * 1-based page index; reset to 1 by every fresh load and incremented only by load-more.
     */
    int page = 1;
    int pageSize = 10;
    private PopupWindow popupwindow;
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    /**
     * Stays false until the first reply arrives, so onResume does not refetch before the initial
     * load has answered.
     */
    boolean isNotFirst = false;
    /**
     * Only EVENT_TYPE1 is handled; other event types from the item are ignored. Fast repeat taps
     * are rejected with a toast; otherwise the record is passed serialised in the bundle under the
     * key "dto".
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        final AdviseDTO dto = (AdviseDTO) obj;
        log("dto=====" + dto.toString());
        // 点击事件
        if (eventType == AdviseItem.EVENT_TYPE1) {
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
                bundle.putSerializable("dto",dto);
                readyGo(AdviseDetailActivity.class,bundle);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.user_advise_activity;
    }

    @Override
    protected AdvisePresent getPresenter() {
        return new AdvisePresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3(getStatusBarClolor(), true, "", null, "意见反馈", false, "",null,false,null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }


    private void log(String msg){
        Log.d(TAG,msg);
    }
    @Override
    protected void initView() {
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

    private void getDataNet() {
        // Sends the current page, page size, keyword and status, so callers must set these fields
        // before calling.
        mPresenter.getRecords(page,pageSize,qq,status);
    }

    /*
     * 每次onResume 时候回来的界面需要刷新列表数据源*/
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1, so any further pages loaded earlier are replaced by the first page
        // on return.
        if(isNotFirst){
            page = 1;
            getDataNet();
        }
    }

    RelativeLayout rl_state_select;
    TextView seach_txt;
    ImageView seach_arrow;

    private void initStateSelectView() {
        rl_state_select = findViewById(R.id.rl_state_select);
        rl_state_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // Throttled like item taps, so a fast second tap cannot rebuild the popup twice.
                showTopDropView(v);
            }
        });
        seach_txt = findViewById(R.id.seach_txt);
        seach_arrow = findViewById(R.id.seach_arrow);
    }


    private void initSearchView() {
        etInput = findViewById(R.id.search_et_input);
        ivDelete = findViewById(R.id.search_iv_delete);

        //给EditText设置监听
        etInput.addTextChangedListener(new EditChangedListener());
        //给eitText设置监听，主要是为了获取点击键盘上的搜索按钮的监听
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            //修改回车键功能
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching();
                }
                // Returning true for every action consumes it, so only the search action starts a
                // query and other keyboard actions do nothing.
                return true;
            }
        });
        //给一键删除按钮设置监听
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清楚输入框中的内容
                qq = "";
                // qq is cleared along with the text, but no fetch is made, so the list keeps the
                // last filtered results until the next search, refresh or return to the screen.
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });

    }

    private class EditChangedListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the delete button whenever the box holds any text, including text set from
            // code.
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


    private void notifyStartSearching() {
        //点击搜索的时候隐藏软键盘
        page = 1;
        // The keyword is taken only here, so typing without pressing search leaves qq unchanged.
        qq = StringUtil.parseStr(etInput.getText().toString());
        getData();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
    }


    View gray_layout;

    /**
     * Builds a fresh PopupWindow on each opening. The trigger row is highlighted and the two
     * entries are coloured to mark the current status. The dismiss listener restores the trigger
     * row and hides the gray overlay.
     */
    private void initmPopupWindowView() {

        seach_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        seach_arrow.setImageResource(R.mipmap.btn_drop_p);
        updateShowSeachText();

        if (gray_layout == null) {
            gray_layout = findViewById(R.id.gray_layout);
        }

        View customView = getLayoutInflater().inflate(R.layout.user_aftersrvice_top_drop_popview, null, false);

        // The final true makes the popup focusable, so it takes input while shown.
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
        popupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupwindow.setAnimationStyle(R.style.AnimationFade);


        TextView item_txt_1 = customView.findViewById(R.id.item_txt_1);
        TextView item_txt_2 = customView.findViewById(R.id.item_txt_2);

        if (status.equals("0")) {
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
        } else if (status.equals("1")) {
            item_txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            item_txt_2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }


        // Each entry sets status and resets to page 1 before dismissing, so the dismiss listener
        // relabels seach_txt with the new status before the fetch starts.
        item_txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


    // popupwindow下滑动画弹出
    private void showTopDropView(View view) {
        this.initmPopupWindowView();
        if (popupwindow != null) {
            if (popupwindow.isShowing()) {
                popupwindow.dismiss();
                gray_layout.setVisibility(View.GONE);
            }
        }
        // Drops the popup 5 pixels below the tapped row.
        popupwindow.showAsDropDown(view, 0, 5);

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Not once the popup is gone: its dismissal has hidden the overlay already.
                if (popupwindow.isShowing()) {
                    gray_layout.setVisibility(View.VISIBLE);
                }
            }
        };
        // The overlay appears 450 ms later, after the drop animation has had time to play.
        handler.postDelayed(runnable, 450);

    }

    /**
     * Any status other than "0" or "1" leaves the previous text unchanged.
     */
    private void updateShowSeachText() {
        if (status.equals("0")) {
            seach_txt.setText("未处理");
        } else if (status.equals("1")) {
            seach_txt.setText("已处理");
        }
    }

    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        // Pull-down on the list itself is disabled because the surrounding PullRefreshLayout
        // handles refresh; the list only offers load-more at the bottom.
        mRecyclerView.setLinearLayout();

        // 设置是否可以下拉刷新
        mRecyclerView.setPullRefreshEnable(false);

        // 设置是否可以上拉刷新
        mRecyclerView.setPushRefreshEnable(true);

        // 设置上拉刷新文字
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
                // Load-more advances page and fetches. The footer is closed after a fixed 500 ms
                // rather than when the reply arrives, so a slow reply can land after the footer is
                // gone.
                page++;
                getData();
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
        //实例化

        PullRefreshLayout layout = mRootView.findViewById(R.id.swipeRefreshLayout);

        //监听使用
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the reply replaces the list; the spinner is
                // likewise stopped after a fixed 500 ms, not on the reply.
                page = 1;
                getData();

                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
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
     * Keeps pull-to-refresh enabled only while the first item is fully visible, so swiping down
     * mid-list scrolls the list instead of refreshing. For example, after scrolling so that item 3
     * is the first fully shown, position is 3 and refresh stays disabled until the user returns to
     * the top.
     */
    private void setScrollLisener(PullRefreshLayout layout) {
        //RecyclerView 滑动到顶部时才允许下拉刷新
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                    //第一个完全显示的item的位置
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    //当前处于顶部时候
                    log("onScrolled()== " + position);
                    if (position == 0) {
                        layout.setEnabled(true);

                    } else {
                        layout.setEnabled(false);

                    }
                } catch (Exception e) {
                    // If the layout manager is missing or not linear, refresh is disabled rather
                    // than left in its last state.
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void getRecordsSucess(final List<AdviseDTO> dtoList) {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              if(gray_layout!=null){
                                  gray_layout.setVisibility(View.GONE);
                              }
                              // On page 1 the old items are removed first so the reply replaces
                              // the list; later pages append below it. An empty list on page 1
                              // only clears the items and leaves both containers as they were.
                              if(page==1){
                                  mAdapter.remove(AdviseItem.class);
                              }
                              if (!ListUtil.isEmpty(dtoList)) {
                                  ll_item1.setVisibility(View.VISIBLE);
                                  ll_item2.setVisibility(View.GONE);
                                  for(AdviseDTO dto : dtoList){
                                      AdviseItem item = new AdviseItem(dto, mEvent);
                                      mAdapter.addItem(item, false);
                                  }
                                  // A single notifyDataSetChanged after the loop redraws the list
                                  // once for the whole page.
                                  mAdapter.notifyDataSetChanged();

                              }

                          }
                      }
        );
    }

    @Override
    public void getRecordsNull() {
        isNotFirst = true;

        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              if(gray_layout!=null) {
                                  gray_layout.setVisibility(View.GONE);
                              }
                              if(page==1){
                                  mAdapter.remove(AdviseItem.class);
                              }
                              ThreadUtils.runInUIThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      mAdapter.notifyDataSetChanged();
                                      // On page 1 an empty reply swaps the list for the empty view
                                      // ll_item2. On later pages the list stays and a toast says
                                      // there is no more data.
                                      if(page==1) {
                                          ll_item1.setVisibility(View.GONE);
                                          ll_item2.setVisibility(View.VISIBLE);
                                      } else {
                                          showToast("没有更多数据了");
                                      }
                                  }
                              });
                          }
                      }
        );
    }


    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            this.showLoadingView(msg);
        } else {
            this.showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading() {
        this.hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        this.showToastView(msg);
    }

}
