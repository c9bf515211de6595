/*
 * Stand-in for the PullRefreshLayout library (com.baoyz.widget), written for this project from
 * the way its screens call it. The library itself is not served to this build.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新容器：包住一个内容 View，内容到顶后继续下拉，超过触发距离松手即回调 OnRefreshListener，
 * 顶部显示转圈指示器，直到 setRefreshing(false)。
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int touchSlop;
    //下拉超过该距离松手即刷新，刷新时内容停在这里
    private final int triggerDistance;
    private ProgressBar indicator;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        setRefreshStyle(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 指示器样式：0 为转圈，其它为顶部横条
     */
    public void setRefreshStyle(int type) {
        if (indicator != null) {
            removeView(indicator);
        }
        // This stub draws only a platform ProgressBar, where 0 gives a spinner and any other value
        // a horizontal bar, whereas the library draws its own animated indicators for its style
        // constants.
        indicator = new ProgressBar(getContext(), null,
                type == 0 ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
        indicator.setIndeterminate(true);
        indicator.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        addView(indicator, 0, new LayoutParams(type == 0 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            indicator.setVisibility(VISIBLE);
            animateTo(triggerDistance);
        } else {
            animateTo(0);
        }
    }

    //被包住的内容：第一个不是指示器的子 View
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != indicator) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (!isEnabled() || refreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && dy > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    //阻尼：内容只跟随手指的一半
                    moveTo(Math.max(0, (dy - touchSlop) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        animateTo(0);
                    }
                }
                break;
        }
        return true;
    }

    private void moveTo(float y) {
        offset = y;
        getTarget().setTranslationY(y);
        indicator.setVisibility(VISIBLE);
        indicator.setTranslationY((y - indicator.getHeight()) / 2);
    }

    private void animateTo(final float y) {
        offset = y;
        getTarget().animate().translationY(y);
        indicator.animate().translationY((y - indicator.getHeight()) / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && offset == 0) {
                    indicator.setVisibility(INVISIBLE);
                }
            }
        });
    }
}
