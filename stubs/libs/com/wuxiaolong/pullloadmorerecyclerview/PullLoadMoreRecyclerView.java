/*
 * Stand-in for the PullLoadMoreRecyclerView library (com.wuxiaolong.pullloadmorerecyclerview),
 * written for this project from the way its list screens call it. The library itself is not
 * served to this build. Its pull-down part reuses this project's PullRefreshLayout stand-in.
 */
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;

/**
 * 一个 RecyclerView 加底部“加载更多”文字：列表滑到底（或到底后继续上拉）时显示底部文字并回调
 * onLoadMore；下拉刷新（可关闭）回调 onRefresh。setPullLoadMoreCompleted 结束两者。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final PullRefreshLayout pullRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footerView;
    private final int touchSlop;
    private PullLoadMoreListener listener;
    private boolean pushRefreshEnable = true;
    private boolean loadingMore;
    private float downY;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        //已在底部（或不满一屏）时继续上拉：手势落在行上时行会接走事件，故在分发处看
        recyclerView = new RecyclerView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (downY - event.getY() > touchSlop && !canScrollVertically(1)) {
                            loadMore();
                        }
                        break;
                }
                return super.dispatchTouchEvent(event);
            }
        };
        // Pull-down here goes through the com.baoyz.widget PullRefreshLayout, whereas the library
        // wraps its RecyclerView in a SwipeRefreshLayout, so the indicator and the drag behave
        // differently.
        pullRefreshLayout = new PullRefreshLayout(context);
        pullRefreshLayout.addView(recyclerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        addView(pullRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //滑动到底
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!pushRefreshEnable || loadingMore || listener == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        loadingMore = true;
        footerView.setVisibility(VISIBLE);
        listener.onLoadMore();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 以线性布局（竖直）显示
     */
    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * 是否启用下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshLayout.setEnabled(enable);
    }

    /**
     * 是否启用上拉加载更多
     */
    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    /**
     * 刷新或加载更多结束：收起下拉指示器和底部文字
     */
    public void setPullLoadMoreCompleted() {
        loadingMore = false;
        footerView.setVisibility(GONE);
        pullRefreshLayout.setRefreshing(false);
    }

    public void setFooterViewText(CharSequence text) {
        footerView.setText(text);
    }

    /**
     * @param color 颜色资源 id
     */
    public void setFooterViewTextColor(int color) {
        footerView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * @param color 颜色资源 id
     */
    public void setFooterViewBackgroundColor(int color) {
        footerView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }

    //外层下拉刷新据此判断列表是否已到顶
    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }
}
