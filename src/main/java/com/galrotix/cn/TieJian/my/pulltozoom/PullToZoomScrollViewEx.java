/*
 * Builds its own view tree in the constructor, and callers fill it only through setZoomView,
 * setHeaderView and setScrollContentView. onInterceptTouchEvent watches for a downward drag while
 * the inner ScrollView sits at its top, and once the drag passes the touch slop it takes over the
 * gesture. onTouchEvent then calls pullEvent on each move, and pullEvent sets the header container
 * to its resting height plus half the finger travel. On release smoothScrollToTop animates the
 * height back to that resting height and then returns it to WRAP_CONTENT. The motion Y values,
 * mHeaderHeight and the two flags are the state these methods share.
 */
package com.galrotix.cn.TieJian.my.pulltozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Function：可下拉放大头部的ScrollView。
 * 结构：ScrollView → 竖直LinearLayout → [头部容器(zoomView在下，headerView在上), 内容View]。
 * 在顶部下拉时放大头部容器的高度，松开后回弹。
 */
public class PullToZoomScrollViewEx extends LinearLayout implements IPullToZoom<ScrollView> {

    /**
     * Finger travel is divided by this before it becomes extra height, so a 100 px pull makes the
     * header 50 px taller.
     */
    private static final float FRICTION = 2.0f;

    private ScrollView mRootView;
    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mHeaderView;
    private View mZoomView;
    private View mContentView;

    /**
     * Set on the first move handled during a drag and cleared on release; the spring-back
     * animation runs only while it is true.
     */
    private boolean isZooming = false;
    /**
     * Set by onInterceptTouchEvent once a pull starts; onTouchEvent resizes the header only while
     * it is true.
     */
    private boolean mIsBeingDragged = false;

    /**
     * Resting height of the header container, captured on the first pull and reused as the target
     * of every spring-back; 0 means it has not been captured yet.
     */
    private int mHeaderHeight = 0;
    private float mLastMotionY;
    /**
     * Y of the touch-down; the pull is always measured from here and not from the previous move,
     * so the header height follows the whole gesture.
     */
    private float mInitialMotionY;
    private final int mTouchSlop;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Smallest movement, in pixels, that counts as a drag, so taps and small jitters still
        // reach the child views.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRootView = new ScrollView(context);
        // With fillViewport false, the content keeps its own height and is not stretched to fill
        // the viewport.
        mRootView.setFillViewport(false);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        // The header container is added first so it stays the first child, above any content view
        // appended later.
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mRootContainer, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The ScrollView takes the full size of this view, so children added to this view directly
        // would fall outside it; content has to go in through the setters.
        addView(mRootView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 头部：盖在zoomView上面
     */
    public void setHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        // Replacing the header removes only the previous header; the zoom view in the same
        // container stays.
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        // Added without an index, so it goes last in the FrameLayout and is drawn over the zoom
        // view.
        mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 可放大的背景
     */
    public void setZoomView(View zoomView) {
        if (zoomView == null) {
            return;
        }
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 places the zoom view beneath the header, and MATCH_PARENT makes it follow the
        // container's height as a pull changes it.
        mHeaderContainer.addView(mZoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 头部下面的内容
     */
    public void setScrollContentView(View contentView) {
        if (contentView == null) {
            return;
        }
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        // Appended after the header container, so it is laid out and scrolls below the header.
        mRootContainer.addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public ScrollView getPullRootView() {
        return mRootView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    /**
     * Fixed answers with no setter to change them: zoom is always on, the header is never hidden
     * and parallax is reported as on.
     */
    @Override
    public boolean isPullToZoomEnabled() {
        return true;
    }

    @Override
    public boolean isHideHeader() {
        return false;
    }

    @Override
    public boolean isParallax() {
        return true;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public void handleStyledAttributes(TypedArray attrs) {
        // 没有自定义属性
    }

    private boolean isReadyForPullStart() {
        // Only an exact scroll offset of 0 allows a pull, so a drag that starts part-way down the
        // content scrolls normally.
        return mRootView.getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both Y values are reset on every new touch, so each gesture is measured from its
                // own start.
                mLastMotionY = mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Before a drag starts, mLastMotionY still holds the down point, so this is the
                // distance from touch-down; with a down at 300 and a slop of 16, a move to 320
                // gives 20 and starts the drag.
                float diff = event.getY() - mLastMotionY;
                // Only downward movement counts; an upward drag is left to the ScrollView.
                if (isReadyForPullStart() && diff > mTouchSlop) {
                    // mInitialMotionY stays at the down point, so the first resize already
                    // includes the slop distance.
                    mLastMotionY = event.getY();
                    mIsBeingDragged = true;
                }
                break;
            // Up, cancel and every other action, including unmasked pointer actions from a second
            // finger, clear the drag flag.
            default:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the ScrollView and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that reaches this view directly is claimed only at the top, so that the
                // moves that follow are delivered here.
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive before the intercept has flagged a drag are not consumed.
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    // Set only after a resize, so a drag that ends without any move here skips the
                    // spring-back.
                    isZooming = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (isZooming) {
                        smoothScrollToTop();
                        isZooming = false;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        // The height is read once, on the first pull, and later pulls reuse it, so the container
        // must already be laid out when the first drag happens.
        if (mHeaderHeight <= 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
        // Negative travel is clamped to 0, so pulling back above the start point returns the
        // header to its resting height but never shrinks it; with a down at 300 and a move to 420,
        // the pull adds 120 / 2 = 60 px.
        int scrollValue = Math.round(Math.max(0, mLastMotionY - mInitialMotionY) / FRICTION);
        setHeaderContainerHeight(mHeaderHeight + scrollValue);
    }

    private void setHeaderContainerHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Setting the modified params again requests a new layout, which is what makes the new
        // height take effect.
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    /**
     * 松开后回弹到原来的高度
     */
    private void smoothScrollToTop() {
        // Read at release, when the container is still at its stretched height.
        final int from = mHeaderContainer.getHeight();
        final int to = mHeaderHeight;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderContainerHeight((Integer) animation.getAnimatedValue());
            }
        });
        // When the animation ends the height goes back to WRAP_CONTENT instead of staying fixed at
        // mHeaderHeight, so later changes to the header content can resize it again.
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mHeaderContainer.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
