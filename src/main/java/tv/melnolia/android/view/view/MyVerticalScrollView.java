/*
 * Vertical counterpart of the horizontal sync view: scroll changes, flings and touch-down events
 * are mirrored to a peer set with setSyncScrollView, and ignore flags stop the echo. It never
 * shows overscroll effects and has no scroll-end detection. It can also be locked, so that it
 * neither starts a drag on touch-down nor intercepts touches from its children.
 */
package tv.melnolia.android.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import tv.melnolia.android.view.view.epg.ScrollListener;

public class MyVerticalScrollView extends ScrollView {
    private MyVerticalScrollView syncScrollView;
    private ScrollListener listener;
    private boolean ignoreScrollChanges = false;
    private boolean ignoreFling = false;
    private boolean ignoreTouchEvent = false;
    private int currentScrollY;
    private boolean scrollingLocked = false;

    public MyVerticalScrollView(Context context) {
        super(context);
        init();
    }

    public MyVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setScrollingLocked(boolean scrollingLocked) {
        this.scrollingLocked = scrollingLocked;
    }

    @Override
    public void computeScroll() {
        // Fling animation steps stay local, since the peer is flinging on its own.
        ignoreScrollChanges = true;
        super.computeScroll();
        ignoreScrollChanges = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Values that arrived through setScrollY match currentScrollY and are not sent back to the
        // peer.
        if(!ignoreScrollChanges && t != currentScrollY)
            syncScrollView.setScrollY(t);

        if(listener != null)
            listener.onScroll(this);
    }

    @Override
    public void fling(int velocityY) {
        if(!ignoreFling){
            ignoreFling = true;
            syncScrollView.fling(velocityY);
            super.fling(velocityY);
            ignoreFling = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean handled = false;
        // While locked, a down event returns false so no drag begins; later events of a gesture
        // that began unlocked still go through.
        if(!scrollingLocked || (action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
            if (!ignoreTouchEvent) {
                ignoreTouchEvent = true;

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        syncScrollView.onTouchEvent(ev);
                        break;
                }

                handled = super.onTouchEvent(ev);
                ignoreTouchEvent = false;
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, touches always go to the children.
        return !scrollingLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setScrollY(int value) {
        currentScrollY = value;
        super.setScrollY(value);
    }

    public void setSyncScrollView(MyVerticalScrollView syncWith){
        if(!syncWith.equals(syncScrollView)) {
            syncScrollView = syncWith;
            syncScrollView.setSyncScrollView(this);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        listener = scrollListener;
    }
}
