// Stand-in for com.hudomju.swipe.adapter.ListViewAdapter (third-party swipe-to-dismiss library): wraps a list for
// tv.melnolia.android.view.view.SwipeToDismissTouchListener, with only the calls that listener makes.
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class ListViewAdapter {

    private final AbsListView listView;

    public ListViewAdapter(AbsListView listView) {
        this.listView = listView;
    }

    public Context getContext() {
        return listView.getContext();
    }

    public int getWidth() {
        return listView.getWidth();
    }

    public int getChildCount() {
        return listView.getChildCount();
    }

    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    public int getChildPosition(View child) {
        return listView.getPositionForView(child);
    }

    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        listView.requestDisallowInterceptTouchEvent(disallow);
    }

    public void onTouchEvent(MotionEvent event) {
        listView.onTouchEvent(event);
    }
}
