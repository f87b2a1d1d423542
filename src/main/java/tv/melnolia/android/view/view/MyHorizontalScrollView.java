/*
 * Keeps two horizontal scroll views moving together and reports scroll, scroll-end and
 * edge-overscroll events to optional listeners. Each view holds its peer through setSyncScrollView
 * and forwards scroll changes, flings and touch-down events to that peer, while the ignore flags
 * stop the peer from echoing the call back. Scroll end is reported straight after a release
 * without a fling, or, during a fling, once computeScroll sees the speed fall off. A peer must be
 * set before the view scrolls, flings or is touched, since the forwarding code uses it without a
 * null check.
 */
package tv.melnolia.android.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.epg.OverscrollListener;
import tv.melnolia.android.view.view.epg.ScrollEndListener;
import tv.melnolia.android.view.view.epg.ScrollListener;

public class MyHorizontalScrollView extends HorizontalScrollView {
    private MyHorizontalScrollView syncScrollView;
    private ScrollListener scrollListener;
    private ScrollEndListener scrollEndListener;
    private OverscrollListener overscrollListener;

    private boolean ignoreScrollChanges = false;
    private boolean ignoreFling = false;
    private boolean ignoreTouchEvent = false;
    private boolean isFling;
    private int currentScrollX;
    private int lastScrollX;
    private long lastScrollTime;

    /**
     * X where the current drag started, taken on its first move event; -1 means no gesture is
     * being tracked.
     */
    private int lastFingerDownX = -1;
    private boolean overscrollFired = false;
    /**
     * Distance in pixels the finger must pull past an edge before an overscroll event fires; 50 is
     * passed through Utils.toPx.
     */
    private int OVERSCROLL_SIZE = Utils.toPx(50);

    public MyHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    public void computeScroll() {
        // Scroll changes made by the fling animation inside computeScroll are not pushed to the
        // peer, because the peer runs its own fling.
        ignoreScrollChanges = true;
        super.computeScroll();

        if(isFling) {
            // Speed in pixels per millisecond since the last sample, or -1 when there was no
            // movement or no elapsed time. For example, 30 px over 100 ms gives 0.3, so the end
            // check is pushed back another 100 ms, while 5 px over 100 ms gives 0.05 and ends the
            // fling at once.
            float velocity = computeVelocity(lastScrollTime, lastScrollX, System.currentTimeMillis(), getScrollX());
            removeCallbacks(scrollEnd);
            if(velocity > 0.1 || velocity < 0){
                postDelayed(scrollEnd, 100);
            }else {
                scrollEnd.run();
            }
            // Samples move forward only when there was movement, so a stalled frame keeps the
            // older baseline.
            if(velocity >= 0){
                lastScrollX = getScrollX();
                lastScrollTime = System.currentTimeMillis();
            }
        }

        ignoreScrollChanges = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Positions set through setScrollX are skipped, because setScrollX stores the value in
        // currentScrollX first; this is how the peer avoids echoing the value back.
        if(!ignoreScrollChanges && l != currentScrollX)
            syncScrollView.setScrollX(l);

        if(scrollListener != null)
            scrollListener.onScroll(this);
    }

    private Runnable scrollEnd = new Runnable() {
        @Override
        public void run() {
            isFling = false;
            if(scrollEndListener != null)
                scrollEndListener.onScrollEnd();
        }
    };


    private float computeVelocity(long time1, int x1, long time2, int x2){
        float s = Math.abs(x1 - x2);
        float t = Math.abs(time1 - time2);
        if(s != 0 && t != 0)
            return s/t;
        return -1;
    }


    @Override
    public void fling(int velocityY) {
        // The flag turns the peer's call back into this method into a no-op, so each view starts
        // the fling once.
        if(!ignoreFling){
            ignoreFling = true;
            syncScrollView.fling(velocityY);
            super.fling(velocityY);
            // Set after super.fling so that computeScroll and the release handling know a fling is
            // running.
            isFling = true;
            ignoreFling = false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        boolean handled = false;
        // Guards against the peer forwarding the same down event back here.
        if(!ignoreTouchEvent){
            final int action = ev.getAction();
            ignoreTouchEvent = true;
            switch (action & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:
                    // Lets the peer see the start of the gesture as well; its call back into this
                    // view is dropped by the flag.
                    syncScrollView.onTouchEvent(ev);
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastFingerDownX = -1;
                    overscrollFired = false;
                break;
                case MotionEvent.ACTION_MOVE:
                    // Fires at most one overscroll per gesture, since the flag and the anchor
                    // reset only on up or cancel. With the anchor at x=200 and a threshold of 100
                    // px, a finger at 310 at the left edge gives a distance of 110 and fires
                    // onOverscrollLeft; at the right edge, a finger at 90 gives -110 and fires
                    // onOverscrollRight.
                    if(! overscrollFired ) {
                        if(lastFingerDownX < 0)
                            lastFingerDownX = (int) ev.getX();
                        int currentXDistance = (int) ev.getX() - lastFingerDownX;

                        if(getScrollX() == 0) {
                            if (currentXDistance > OVERSCROLL_SIZE) {
                                if (overscrollListener != null)
                                    overscrollListener.onOverscrollLeft();
                                overscrollFired = true;
                            }
                        } else if(getScrollX() == getMaxScroll()) {
                            if (currentXDistance < -OVERSCROLL_SIZE) {
                                if (overscrollListener != null)
                                    overscrollListener.onOverscrollRight();
                                overscrollFired = true;
                            }
                        }
                    }
                break;
            }
            handled = super.onTouchEvent(ev);
            ignoreTouchEvent = false;

            switch (action & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // super.onTouchEvent may have started a fling on release. If it did not, the
                    // scroll is over now; otherwise this sample seeds the speed check in
                    // computeScroll.
                    if(!isFling)
                        scrollEnd.run();
                    else {
                        lastScrollTime = System.currentTimeMillis();
                        lastScrollX = getScrollX();
                    }
                break;
            }
        }
        return handled;
    }

    /**
     * Largest scrollX the single child allows; this expects a child at index 0.
     */
    public int getMaxScroll() {
        View view = getChildAt(0);
        return view.getWidth() - getWidth();
    }

    @Override
    public void setScrollX(int value) {
        currentScrollX = value;
        super.setScrollX(value);
    }

    /**
     * Returns the last value passed to setScrollX, which can differ from getScrollX after the user
     * drags this view directly.
     */
    public int getScrollXWithOverScroll(){
        return  currentScrollX;
    }

    public void setSyncScrollView(MyHorizontalScrollView syncWith){
        // The equality check ends the mutual call once both views point at each other; a null
        // argument throws.
        if(!syncWith.equals(syncScrollView)){
            syncScrollView = syncWith;
            syncScrollView.setSyncScrollView(this);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollEndListener(ScrollEndListener scrollEndListener) {
        this.scrollEndListener = scrollEndListener;
    }

    public void setOverscrollListener(OverscrollListener overscrollListener) {
        this.overscrollListener = overscrollListener;
    }
}
