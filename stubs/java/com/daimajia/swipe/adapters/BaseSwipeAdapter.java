// Stand-in for com.daimajia.swipe.adapters.BaseSwipeAdapter (third-party swipe-layout library): a
// list adapter whose rows slide open. Each row is made once by generateView and filled by
// fillValues. In the row, the view with id getSwipeLayoutResourceId is a ViewGroup: its last child
// (the content) slides left by the width of its first child (the buttons), which is shown only while
// the row is not closed. One row is open at a time. The content takes the row's touches: a tap
// clicks the list item (or closes the open row), a long press checks the item.
package com.daimajia.swipe.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Unlike the library's BaseSwipeAdapter, which also offers openItem, closeAllItems, getOpenItems
 * and setMode for letting several rows stay open, this stub has only closeItem, and opening one
 * row always slides the previously open row shut first.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private int openPosition = -1;
    private SwipeHandler openRow;

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? generateView(position, parent) : convertView;
        // The library casts this view to its own SwipeLayout, which does the dragging and can
        // reveal views from any edge; this stub accepts any ViewGroup and drags the last child
        // itself, to the left only, by the width of the first child.
        ViewGroup swipe = (ViewGroup) view.findViewById(getSwipeLayoutResourceId(position));
        View surface = swipe.getChildAt(swipe.getChildCount() - 1);
        SwipeHandler handler = (SwipeHandler) surface.getTag();
        if (handler == null) {
            handler = new SwipeHandler((AbsListView) parent, view, swipe.getChildAt(0), surface);
            surface.setTag(handler);
            surface.setOnTouchListener(handler);
        }
        if (handler == openRow && position != openPosition) {
            closeItem(openPosition);
        }
        handler.position = position;
        fillValues(position, view);
        return view;
    }

    public void closeItem(int position) {
        if (openRow != null && position == openPosition) {
            openRow.slide(false);
        }
    }

    private class SwipeHandler implements View.OnTouchListener, Runnable {

        private final AbsListView list;
        private final View row;
        private final View buttons;
        private final View surface;
        private final int slop;
        private int position;
        private float downX;
        private float downY;
        private float startX;
        private boolean swiping;
        private boolean longPressed;

        SwipeHandler(AbsListView list, View row, View buttons, View surface) {
            this.list = list;
            this.row = row;
            this.buttons = buttons;
            this.surface = surface;
            slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
            buttons.setVisibility(View.INVISIBLE);
        }

        /** Long press. */
        @Override
        public void run() {
            longPressed = true;
            list.setItemChecked(position, true);
        }

        void slide(boolean open) {
            if (open) {
                if (openRow != null && openRow != this) {
                    openRow.slide(false);
                }
                openRow = this;
                openPosition = position;
                buttons.setVisibility(View.VISIBLE);
                surface.animate().translationX(-buttons.getWidth());
            } else {
                if (openRow == this) {
                    openRow = null;
                    openPosition = -1;
                }
                surface.animate().translationX(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        buttons.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float deltaX = event.getRawX() - downX;
            float deltaY = event.getRawY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = surface.getTranslationX();
                    swiping = false;
                    longPressed = false;
                    surface.postDelayed(this, ViewConfiguration.getLongPressTimeout());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(deltaY)) {
                        swiping = true;
                        list.requestDisallowInterceptTouchEvent(true);
                        buttons.setVisibility(View.VISIBLE);
                    }
                    if (swiping || Math.abs(deltaY) > slop) {
                        surface.removeCallbacks(this);
                    }
                    if (swiping) {
                        surface.setTranslationX(Math.max(-buttons.getWidth(), Math.min(0, startX + deltaX)));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    surface.removeCallbacks(this);
                    if (swiping) {
                        slide(surface.getTranslationX() < -buttons.getWidth() / 2f);
                    } else if (!longPressed && openRow == this) {
                        slide(false);
                    } else if (!longPressed) {
                        list.performItemClick(row, position, getItemId(position));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    surface.removeCallbacks(this);
                    slide(openRow == this);
                    break;
            }
            return true;
        }
    }
}
