// Stand-in for andbase's AbPullToRefreshView: only what this app calls.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container around a scrolling view. Pulling down while the content is at its top
 * calls the header listener; pulling up while it is at its end calls the footer listener. The
 * content follows the finger at half speed and springs back on release; a pull counts once it
 * has moved 40dp. A refresh or load stays running (no new one starts) until its finish call.
 */
public class AbPullToRefreshView extends LinearLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final int touchSlop;
    private final int pullDistance;
    private float downY;
    private int pullState = PULL_NONE;
    private boolean headerRefreshing;
    private boolean footerLoading;
    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    /**
     * andbase adds a refresh header view and a load footer view to this layout. This stub adds
     * neither, so during a pull only the content moves, by scrolling the whole layout.
     */
    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    /**
     * This call only clears the flag that blocks a new refresh. In andbase it also resets and
     * hides the header view, which this stub does not have.
     */
    public void onHeaderRefreshFinish() {
        headerRefreshing = false;
    }

    public void onFooterLoadFinish() {
        footerLoading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullState = PULL_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - downY);
            default:
                return pullState != PULL_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullState = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pullState != PULL_NONE || startPull(dy)) {
                    int offset = (int) (-dy / 2);
                    scrollTo(0, pullState == PULL_DOWN ? Math.min(offset, 0) : Math.max(offset, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = Math.abs(getScrollY()) >= pullDistance;
                int state = pullState;
                pullState = PULL_NONE;
                scrollTo(0, 0);
                if (far && ev.getAction() == MotionEvent.ACTION_UP) {
                    if (state == PULL_DOWN) {
                        headerRefreshing = true;
                        headerListener.onHeaderRefresh(this);
                    } else if (state == PULL_UP) {
                        footerLoading = true;
                        footerListener.onFooterLoad(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startPull(float dy) {
        if (dy > touchSlop && headerListener != null && !headerRefreshing && !contentCanScroll(-1)) {
            pullState = PULL_DOWN;
        } else if (dy < -touchSlop && footerListener != null && !footerLoading && !contentCanScroll(1)) {
            pullState = PULL_UP;
        }
        return pullState != PULL_NONE;
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }
}
