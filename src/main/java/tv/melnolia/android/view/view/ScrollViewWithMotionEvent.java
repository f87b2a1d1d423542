/*
 * Vertical scroll view that lets a registered ScrollViewMotionEvent decide, event by event,
 * whether it may take touches away from its children. It also never scrolls itself to a child that
 * gains focus. Without a registered callback it intercepts like a plain ScrollView.
 */
package tv.melnolia.android.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewWithMotionEvent extends ScrollView {

    private ScrollViewMotionEvent mainView;

    public ScrollViewWithMotionEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithMotionEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollViewWithMotionEvent(Context context) {
        super(context);
    }

    public void setMainView(ScrollViewMotionEvent mainView) {
        this.mainView = mainView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A false answer leaves the event with the children, so they keep the gesture.
        if((mainView != null) && (!mainView.shouldProcessEvent(ev)) ){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Intentionally empty: keeps the view from scrolling to a newly focused child
    }

    public interface ScrollViewMotionEvent {
        boolean shouldProcessEvent(MotionEvent ev);
    }
}
