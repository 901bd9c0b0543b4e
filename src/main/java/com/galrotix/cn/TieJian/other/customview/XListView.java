/*
 * Adds a zero-height header row and a hidden footer row to a ListView and drives both from
 * onTouchEvent. Dragging down while the first row is visible grows the header by the drag divided
 * by OFFSET_RADIO. On release the header either snaps to mRefreshHeight and calls onRefresh or
 * collapses. Dragging up at the bottom adds to mFooterPull, and a release beyond mLoadMoreDistance
 * or a footer tap calls onLoadMore through startLoadMore. The caller ends each with stopRefresh or
 * stopLoadMore, and the footer acts only after setPullLoadEnable(true).
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（第0行，不可点击）在下拉时显示，松开后超过刷新高度就回调 onRefresh；
 * 尾部"查看更多"在点击或到底后继续上拉时回调 onLoadMore。
 */
public class XListView extends ListView {

    private static final float OFFSET_RADIO = 1.8f; // 拉动距离与头部高度的比例

    /**
     * -1 means no finger position is being tracked, and onTouchEvent then takes the next event's
     * position as the start.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private TextView mFooterView;

    /**
     * While true, pulls no longer resize the header and a release does not start another refresh.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    /**
     * While true, startLoadMore ignores further taps and pulls until stopLoadMore or
     * setPullLoadEnable clears it.
     */
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;
    /**
     * Upward pull in pixels, summed since the last ACTION_DOWN or since load more was triggered.
     */
    private int mFooterPull = 0;

    private int mRefreshHeight; // 触发刷新的高度(px)
    private int mLoadMoreDistance; // 触发加载的上拉距离(px)

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mRefreshHeight = dp(60);
        mLoadMoreDistance = dp(50);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        // Height 0 hides the header, and setHeaderHeight changes this height to reveal it.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderHint.setTextColor(Color.GRAY);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, dp(10), 0, dp(10));
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 60dp at density 1.5 is 90px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次，并且要在setAdapter之前加
        if (!mIsFooterReady) {
            // Set first, so a second setAdapter call never adds the footer again.
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否允许上拉加载
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears a pending load, so calling this also ends an unfinished load more.
        mPullLoading = false;
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        mHeaderHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterView.setText("查看更多");
    }

    /**
     * 设置最后刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText("最后更新：" + time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams() == null ? 0 : mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights clamp to 0, so pushing up past the closed position keeps the header
        // hidden.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The hint changes once the header passes mRefreshHeight, which matches what a release
        // will do.
        setHeaderHeight((int) delta + getHeaderHeight());
        if (!mPullRefreshing) {
            mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list scrolled to the top row while the header height changes.
        setSelection(0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText("正在加载...");
        // The header holds at exactly the refresh height until stopRefresh collapses it.
        setHeaderHeight(mRefreshHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN never reached this method.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mFooterPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch also runs on upward moves once the header is open, so pushing
                // back shrinks it; a 90px downward drag grows the header by 50px. In the else
                // branch, getCount includes the header and footer, so the check means the footer
                // row is on screen.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)
                        && !mPullRefreshing) {
                    // 第一项显示时，下拉拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() >= getCount() - 1 && deltaY < 0) {
                    // 最后一项显示时继续上拉
                    mFooterPull += (int) -deltaY;
                }
                break;
            // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture.
            default:
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mRefreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Checked separately from the header, so the same release can also trigger load
                // more. startLoadMore still returns early while loading is disabled or already
                // running.
                if (mFooterPull > mLoadMoreDistance) {
                    mFooterPull = 0;
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新、上拉加载的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
