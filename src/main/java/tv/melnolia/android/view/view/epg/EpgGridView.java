/*
 * A grid of programme entries that adds EPG-specific drawing to GridView. It draws a thin
 * current-time line at an x position computed from startTimestamp, a highlight on the checked
 * entry, and another highlight on the entry that spans the current time. startTimestamp must match
 * the grid's time origin. setCheckedItem moves the checked position, and that view's selected
 * state is reapplied on every draw.
 */
package tv.melnolia.android.view.view.epg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import tv.melnolia.android.R;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.fragment.EpgFragment;
import tv.melnolia.android.view.view.grid.GridAdapter;
import tv.melnolia.android.view.view.grid.GridItem;
import tv.melnolia.android.view.view.grid.GridLine;
import tv.melnolia.android.view.view.grid.GridView;

public class EpgGridView extends GridView {
    /**
     * Width in pixels of the current-time line, which ends at the progress x position.
     */
    public static int CURRENT_TIME_WIDTH = Utils.toPx(1);
    private EpgGridAdapter adapter;
    /**
     * Both indexes stay at -1 until setCheckedItem is called.
     */
    private int checkedLineIndex = -1;
    private int checkedItemIndex = -1;
    /**
     * Epoch milliseconds at grid x position 0.
     */
    private long startTimestamp;
    private Drawable currentTimeDrawable = getResources().getDrawable(R.drawable.epg_current_time);
    private Paint currentItemPaint = new Paint();
    private Paint checkedItemPaint;

    public EpgGridView(Context context) {
        this(context, null);
    }

    public EpgGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpgGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentItemPaint.setColor(getResources().getColor(R.color.epg_background_current));
        checkedItemPaint = new Paint();
        checkedItemPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setStartTimestamp(long gStartTimestamp) {
        startTimestamp = gStartTimestamp;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //always update checked view
        setViewSelected(checkedLineIndex, checkedItemIndex, true);
        // The checked state is set just before the children draw, so a view that appears at the
        // checked position after setCheckedItem is still marked. The time line is then painted
        // over the children.
        super.dispatchDraw(canvas);
        int progress = getProgress();
        currentTimeDrawable.setBounds(progress - CURRENT_TIME_WIDTH, 0, progress, getHeight());
        currentTimeDrawable.draw(canvas);
    }

    private int getProgress() {
        // current time rounded down to 10 seconds
        long now = System.currentTimeMillis() / 10000L * 10000L;
        // Example at 6 seconds per pixel: a rounded now 1,800,000 ms after startTimestamp gives
        // 1,800,000 / 6,000 = 300 px. The rounding turns 125,437 ms into 120,000, and the division
        // truncates to whole pixels.
        return (int) ((now - startTimestamp) / (EpgFragment.GRID_SECONDS_PER_PIXEL * 1000));
    }

    @Override
    public void setAdapter(GridAdapter adapter) {
        // Casts before delegating, so only an EpgGridAdapter is accepted and any other GridAdapter
        // fails with a ClassCastException.
        this.adapter = (EpgGridAdapter) adapter;
        super.setAdapter(adapter);
    }

    public void setCheckedItem(int gLineIndex, int gItemIndex) {
        // Clears the old view's state before the indexes are replaced.
        setViewSelected(checkedLineIndex, checkedItemIndex, false);
        checkedLineIndex = gLineIndex;
        checkedItemIndex = gItemIndex;
        setViewSelected(checkedLineIndex, checkedItemIndex, true);
    }

    private void setViewSelected(int gLineIndex, int gItemIndex, boolean gSelected) {
        View view = getView(gLineIndex, gItemIndex);
        // getView can return null here, and then nothing is changed.
        if (view != null) {
            view.setSelected(gSelected);
        }
    }

    public EpgGridAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDrawItem(Canvas canvas, GridLine line, GridItem item, int gLineIndex, int gItemIndex) {
        super.onDrawItem(canvas, line, item, gLineIndex, gItemIndex);

        int progress = getProgress();
        // The checked highlight takes precedence over the current-time highlight. The rectangle
        // begins DIVIDER_WIDTH in from the left and top so that the dividers stay visible.
        if (gLineIndex == checkedLineIndex && gItemIndex == checkedItemIndex) {//checked item
            canvas.drawRect(item.left + DIVIDER_WIDTH, line.getTop() + DIVIDER_WIDTH, item.right, line.getBottom(), checkedItemPaint);
        } else if (item.left < progress && progress < item.right) {
            canvas.drawRect(item.left + DIVIDER_WIDTH, line.getTop() + DIVIDER_WIDTH, item.right, line.getBottom(), currentItemPaint);
        }
    }

}
