/*
 * Extends the platform horizontal scroll view so that listeners hear about each scroll change,
 * scroll start, scroll stop and touch, and so that it can snap to fixed-width pages. Lifting a
 * finger starts a check that reposts itself every 100 ms until scrollX stops changing. When it
 * stops, the check animates to the page computed from the latest scroll change, reports that page,
 * and then calls the stop listener. The page index is shared state: onScrollChanged writes it
 * while auto snap is on with a nonzero width, and the stop check reads it.
 */
package com.zalratra.yellibbaselibrary;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView with scroll callbacks and optional auto snap.
 * <p>
 * Callbacks are delivered through {@link OnHorizontalScrollbarListener}:
 * scroll changes, scroll start and stop, and touch events.
 */
public class YELHorizontalScrollbar extends HorizontalScrollView {

    // scroll x at last check
    private int mInitialPosition;

    // is snap or not
    private boolean isSnapEnabled = false;

    // is set auto snap or not
    private boolean isAutoSnap = false;

    // scroll offset
    private int mOffsetX;

    // scroll part width
    private int mWidth;

    // current page
    public int mPage = 0;

    // is scrolling or not
    private boolean hasStarted = false;

    // scrollbar touchable
    private boolean mEnable = true;

    public OnHorizontalScrollbarListener mOnHorizontalScrollbarListener;

    public OnHorizontalScrollbarSnapListener mOnHorizontalScrollbarSnapListener;

    public YELHorizontalScrollbar(final Context context) {
        super(context);

        Initialize();
    }

    public YELHorizontalScrollbar(final Context context, AttributeSet attrs) {
        super(context, attrs);

        Initialize();
    }

    private Runnable mScrollerTask;

    public void startScrollerTask() {
        // The position is sampled here and compared 100 ms later in mScrollerTask. Both
        // constructors build that runnable in Initialize, so it already exists before any touch
        // arrives.
        mInitialPosition = getScrollX();
        postDelayed(mScrollerTask, 100);
    }

    /**
     * Initialize
     */
    private void Initialize() {
        mScrollerTask = new Runnable() {
            public void run() {
                int newPosition = getScrollX();
                // Two equal samples taken 100 ms apart count as stopped. Any movement resamples
                // the position and reposts the task, so the check keeps running until the view is
                // still.
                if (mInitialPosition - newPosition == 0) {//has stopped

                    hasStarted = false;

                    // Snapping needs a snap listener as well as the auto snap flag. setAutoSnap
                    // sets both, while disableAutoSnap clears only the flag.
                    if (null != mOnHorizontalScrollbarSnapListener && isAutoSnap) {

                        // The target is the offset plus whole pages: with offset 20, width 100 and
                        // page 2, the view animates to scrollX 220.
                        int distance = mOffsetX + mWidth * mPage;
                        Snap(distance);

                        mOnHorizontalScrollbarSnapListener.onHSSnap(mPage);
                    }

                    if (null != mOnHorizontalScrollbarListener) {
                        mOnHorizontalScrollbarListener.onHSStopScrolling();
                    }
                } else {
                    mInitialPosition = getScrollX();
                    postDelayed(mScrollerTask, 100);
                }
            }
        };
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        hasStarted = true;

        if (isAutoSnap && mWidth != 0) {
            // Rounds to the nearest page. With offset 20 and width 100, l = 170 gives (170 - 20 +
            // 50) / 100 = 2, while l = 169 gives 199 / 100 = 1. A zero width is skipped so that no
            // division by zero happens.
            mPage = (l - mOffsetX + (mWidth / 2)) / mWidth;
        }

        if (null != mOnHorizontalScrollbarListener) {
            mOnHorizontalScrollbarListener.onHSScrollChange(l, t, oldl, oldt);

            // Fires the start callback on every change that has horizontal movement, not once per
            // gesture. It fires only when a scroll listener is set.
            if (Math.abs(l - oldl) > 0) {
                onScrollStart();
            }
        }
    }

    /**
     * set touch enable
     *
     * @param enable true or false
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With touch disabled, the event is refused before the super call, so touch neither
        // scrolls the view nor starts stop detection.
        if (!mEnable)
            return false;


        // Only the finger lift starts stop detection. Fling movement that follows the lift keeps
        // the check reposting until the fling ends.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }

        if (null != mOnHorizontalScrollbarListener) {
            mOnHorizontalScrollbarListener.onHSTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * scroll start
     */
    private void onScrollStart() {

        if (null != mOnHorizontalScrollbarListener) {
            mOnHorizontalScrollbarListener.onHSStartScrolling();
        }
    }

    public void Snap(int distance) {

        // ObjectAnimator drives the "scrollX" property through setScrollX over 500 ms, and each
        // frame passes through onScrollChanged.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", distance);
        animator.setDuration(500);
        animator.start();
    }

    /////////////////////////////////////listener.//////////////////////////////////////

    /**
     * set auto snap
     *
     * @param offset          : part offset
     * @param width           : part width
     * @param snapListener :  Effect callback
     */
    public void setAutoSnap(int offset, int width, OnHorizontalScrollbarSnapListener snapListener) {
        isAutoSnap = true;

        mOffsetX = offset;

        mWidth = width;

        mOnHorizontalScrollbarSnapListener = snapListener;
    }

    public void setOnHorizontalScrollbarListener(OnHorizontalScrollbarListener vListener) {
        mOnHorizontalScrollbarListener = vListener;
    }

    public void disableAutoSnap() {
        isAutoSnap = false;
    }

    public int getPage() {
        return mPage;
    }

    /**
     * Effect callback
     */
    public interface OnHorizontalScrollbarSnapListener {
        public void onHSSnap(int page);
    }

    public interface OnHorizontalScrollbarListener {
        public void onHSStopScrolling();

        public void onHSStartScrolling();

        public void onHSScrollChange(int x, int y, int oldX, int oldY);

        public void onHSTouchEvent(MotionEvent motionEvent);
    }
}
