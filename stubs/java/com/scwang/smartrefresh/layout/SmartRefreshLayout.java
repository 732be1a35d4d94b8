/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh) written for this app,
 * with only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 包住布局文件里唯一的内容 View (列表或 ScrollView).
 * 内容已到顶时向下拖动超过一段距离 -> onRefresh; 内容已到底时向上拖动超过一段距离 -> onLoadmore.
 * 刷新/加载中显示头部/底部, 直到 finishRefresh/finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1; // 下拉刷新
    private static final int DRAG_UP = 2;   // 上拉加载

    private View mContent;
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private final int mTouchSlop;
    private final int mTriggerDistance; // 手指拖动超过这个距离才触发
    private float mDownY;
    private int mDragState = DRAG_NONE;
    private boolean mRefreshing;
    private boolean mLoading;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The pull that fires is a fixed 60dp of finger travel, and the content follows only half
        // of it; on a density-3 screen the finger must pass 180px while the content has moved
        // 90px.
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        View view = header.getView();
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        View view = footer.getView();
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    /**
     * 不用拖动直接开始刷新. 放到消息队列里执行, 所以之后才设置的监听也会被调用.
     */
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        // Unlike the library, no opening animation runs: on the next queue pass the state flips
        // and the header shows fully at once.
        post(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing && !mLoading) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        // The header hides and the content snaps back at once, where the library animates the
        // close.
        resetSpinner();
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        mLoading = false;
        resetSpinner();
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mRefreshing || mLoading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragState = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragState == DRAG_NONE) {
                    mDragState = checkDrag(ev.getY() - mDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragState = DRAG_NONE;
                break;
        }
        return mDragState != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null || mRefreshing || mLoading) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有消费按下事件时由这里接收后续事件
                mDownY = ev.getY();
                mDragState = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragState == DRAG_NONE) {
                    mDragState = checkDrag(dy);
                }
                if (mDragState == DRAG_DOWN) {
                    moveSpinner(Math.max(0, dy) / 2);
                } else if (mDragState == DRAG_UP) {
                    moveSpinner(Math.min(0, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragState == DRAG_DOWN && dy > mTriggerDistance) {
                    startRefresh();
                } else if (mDragState == DRAG_UP && -dy > mTriggerDistance) {
                    startLoadmore();
                } else {
                    resetSpinner();
                }
                mDragState = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetSpinner();
                mDragState = DRAG_NONE;
                return true;
        }
        return true;
    }

    // 拖动方向: 向下且内容不能再向上滚 -> 刷新; 向上且内容不能再向下滚 -> 加载
    private int checkDrag(float dy) {
        if (dy > mTouchSlop && mRefreshListener != null && !mContent.canScrollVertically(-1)) {
            return DRAG_DOWN;
        }
        if (dy < -mTouchSlop && mLoadmoreListener != null && !mContent.canScrollVertically(1)) {
            return DRAG_UP;
        }
        return DRAG_NONE;
    }

    // 内容跟着手指移动 offset (正数向下), 头部/底部从边上露出
    private void moveSpinner(float offset) {
        mContent.setTranslationY(offset);
        if (offset > 0 && mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.setVisibility(VISIBLE);
            header.setTranslationY(Math.min(0, offset - header.getHeight()));
        } else if (offset < 0 && mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.setVisibility(VISIBLE);
            footer.setTranslationY(Math.max(0, offset + footer.getHeight()));
            if (mRefreshFooter.getSpinnerStyle() == SpinnerStyle.Scale && footer.getHeight() > 0) {
                float scale = Math.min(1f, -offset / footer.getHeight());
                footer.setScaleX(scale);
                footer.setScaleY(scale);
            }
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.setVisibility(VISIBLE);
            header.setTranslationY(0);
            mContent.setTranslationY(header.getHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        mLoading = true;
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.setVisibility(VISIBLE);
            footer.setTranslationY(0);
            footer.setScaleX(1f);
            footer.setScaleY(1f);
            mContent.setTranslationY(-footer.getHeight());
        }
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    // 内容回到原位, 收起头部和底部 (正在刷新/加载的那个保留)
    private void resetSpinner() {
        if (mContent != null && !mRefreshing && !mLoading) {
            mContent.setTranslationY(0);
        }
        if (mRefreshHeader != null && !mRefreshing) {
            mRefreshHeader.getView().setVisibility(INVISIBLE);
        }
        if (mRefreshFooter != null && !mLoading) {
            mRefreshFooter.getView().setVisibility(INVISIBLE);
        }
    }
}
