/*
 * Touch listener for a list adapter view that turns a mostly horizontal drag into a row
 * translation. A gesture is tracked from ACTION_DOWN through ACTION_UP or ACTION_CANCEL in
 * per-gesture fields that reset clears. The scroll listener from makeScrollListener shares the
 * paused flag, so a touch scroll blocks new gestures. On release, enough distance or a fling sends
 * the row to slideOut, which chains two animations and the callbacks; pendingView marks the row
 * until the second animation ends or undoPendingDismiss clears it.
 */
package tv.melnolia.android.view.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.hudomju.swipe.adapter.ListViewAdapter;

/**
 * Lets a list row follow a horizontal swipe. A row released past half the list width (or flung)
 * slides out: it becomes pending (onPendingDismiss), onScrolledToEnd is called when it is out,
 * then it slides back and onDismiss ends the pending state. undoPendingDismiss puts a pending row
 * back at once. Rows for which canDismiss is false do not move.
 */
public class SwipeToDismissTouchListener<T extends ListViewAdapter> implements View.OnTouchListener {

    /**
     * Called in this order for one row: canDismiss at touch-down, onPendingDismiss when it starts
     * sliding out, onScrolledToEnd once it is fully out, and onDismiss after it has slid back.
     */
    public interface DismissCallbacks<T> {
        boolean canDismiss(int position);

        void onPendingDismiss(T view, int position);

        void onDismiss(T view, int position);

        void onScrolledToEnd(int position);
    }

    private final T view;
    private final DismissCallbacks<T> callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    /**
     * Starts at 1 so onTouch keeps reading the list's width until it is at least 2; a list not yet
     * laid out reports 0 and is asked again on the next event.
     */
    private int viewWidth = 1;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Signed slop at the moment the swipe began, subtracted from the drag so the row starts from 0
     * instead of jumping by the slop: with deltaX 20 and slop 8 the row moves 12 px.
     */
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    private View downView;
    private int downPosition;
    /**
     * Row currently sliding out or back; touch-down skips it so it cannot be grabbed
     * mid-animation.
     */
    private View pendingView;
    private boolean paused;

    public SwipeToDismissTouchListener(T view, DismissCallbacks<T> callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        slop = vc.getScaledTouchSlop();
        // The system minimum is scaled by 16, so a fling must be much faster: a minimum of 50 px/s
        // becomes 800 px/s.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.callbacks = callbacks;
    }

    /** Stops tracking swipes while the list is being scrolled by touch. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
            }
        };
    }

    public boolean existPendingDismisses() {
        return pendingView != null;
    }

    public void undoPendingDismiss() {
        if (pendingView != null) {
            // ViewPropertyAnimator runs a withEndAction only when the animation ends normally, so
            // after this cancel the remaining slideOut callbacks may not be called for this row.
            pendingView.animate().cancel();
            pendingView.setTranslationX(0);
            pendingView = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                Rect rect = new Rect();
                for (int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);
                    child.getHitRect(rect);
                    // Event coordinates are checked against each child's hit rectangle; the first
                    // hit ends the search even when canDismiss refuses it, which leaves
                    // velocityTracker null so the rest of the gesture is ignored.
                    if (child != pendingView && rect.contains((int) event.getX(), (int) event.getY())) {
                        downPosition = view.getChildPosition(child);
                        if (callbacks.canDismiss(downPosition)) {
                            downView = child;
                            downX = event.getRawX();
                            downY = event.getRawY();
                            velocityTracker = VelocityTracker.obtain();
                            velocityTracker.addMovement(event);
                        }
                        break;
                    }
                }
                // Returns false so the list still receives the down and can press or scroll.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    break;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe starts once horizontal travel passes slop and vertical travel is under
                // half of it: with slop 8 and deltaX 20, deltaY 9 starts it and deltaY 11 does
                // not.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipingSlop = deltaX > 0 ? slop : -slop;
                    view.requestDisallowInterceptTouchEvent(true);
                    // The list drops its own press and scroll handling for this gesture.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX - swipingSlop);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // A fling needs a speed within the scaled bounds, more horizontal than vertical
                // speed, and the same direction as the drag.
                boolean fling = Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityX) <= maxFlingVelocity
                        && Math.abs(velocityTracker.getYVelocity()) < Math.abs(velocityX) && (velocityX > 0) == (deltaX > 0);
                // Half the width uses integer division: on a 1080 px list a drag beyond 540 px
                // slides out; a shorter drag without a fling animates back to 0.
                if (swiping && (Math.abs(deltaX) > viewWidth / 2 || fling)) {
                    slideOut(downView, downPosition, deltaX > 0);
                } else if (swiping) {
                    downView.animate().translationX(0).setDuration(animationTime);
                }
                reset();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                if (swiping) {
                    downView.animate().translationX(0).setDuration(animationTime);
                }
                reset();
                break;
            }
        }
        return false;
    }

    private void reset() {
        velocityTracker.recycle();
        velocityTracker = null;
        downView = null;
        swiping = false;
    }

    private void slideOut(final View row, final int position, boolean toRight) {
        // Set before the callback and animations so the row is excluded from new touch-downs at
        // once.
        pendingView = row;
        callbacks.onPendingDismiss(view, position);
        row.animate().translationX(toRight ? viewWidth : -viewWidth).setDuration(animationTime).withEndAction(new Runnable() {
            @Override
            public void run() {
                callbacks.onScrolledToEnd(position);
                row.animate().translationX(0).setDuration(animationTime).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before onDismiss so the callback already sees no pending
                        // dismiss.
                        pendingView = null;
                        callbacks.onDismiss(view, position);
                    }
                });
            }
        });
    }
}
