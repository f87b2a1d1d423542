/*
 * Draws a current-time timeline over the grid's children: a thin progress line near the top, and a
 * time label and marker at the pixel for the current time. The visible span runs from
 * startTimestamp (milliseconds) across the view's width at EpgFragment.GRID_SECONDS_PER_PIXEL.
 * Before that span nothing is drawn, and after it the line covers the full width. The start
 * timestamp has to be set before drawing, because it decides where the marker lands.
 */
package tv.melnolia.android.view.view.epg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;

import java.text.DateFormat;
import java.util.Date;

import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.fragment.EpgFragment;
import tv.melnolia.android.view.view.grid.GridView;

public class TimelineGridView extends GridView {

    /**
     * The progress line fills a band 2 dp tall that starts 28 dp below the view's top.
     */
    private static final int LINE_TOP = Utils.toPx(28);
    private static final int LINE_BOTTOM = LINE_TOP + Utils.toPx(2);

    private Paint linePaint = new Paint();
    private Paint currentTimeLabelTextPaint;

    private Drawable currentTimeDrawable;
    DateFormat currentTimeLabelTimeFormat;

    /**
     * Takes milliseconds since the epoch for the time shown at the left edge; it is compared
     * directly with System.currentTimeMillis().
     */
    public void setStartTimestamp(long gStartTimestamp) {
        startTimestamp = gStartTimestamp;
    }

    private long startTimestamp;

    public TimelineGridView(Context context) {
        this(context, null, 0);
    }

    public TimelineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        linePaint.setColor(context.getResources().getColor(R.color.epg_timeline_divider_light));
        currentTimeLabelTextPaint = new Paint();
        currentTimeLabelTextPaint.setColor(context.getResources().getColor(R.color.text_title));
        currentTimeLabelTextPaint.setTextSize(Utils.spToPx(14));

        currentTimeLabelTimeFormat = android.text.format.DateFormat.getTimeFormat(context);

        currentTimeDrawable = getResources().getDrawable(R.drawable.epg_current_time);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the timeline sits on top of them.
        super.dispatchDraw(canvas);
        // Current time rounded down to 10 seconds
        long now = (System.currentTimeMillis() / 10000) * 10000;
        // The window's end is the width in pixels times seconds per pixel, converted to
        // milliseconds.
        long endTimeStamp = startTimestamp + getWidth() * EpgFragment.GRID_SECONDS_PER_PIXEL * 1000;

        if (now >= startTimestamp) {
            if (now > endTimeStamp) {
                canvas.drawRect(0, LINE_TOP, getWidth(), LINE_BOTTOM, linePaint);
            } else {
                // Pixel offset of the current time; at 6 seconds per pixel, a time 60 s after the
                // start gives (60000) / (6000) = 10.
                int progress = (int) ((now - startTimestamp) / (EpgFragment.GRID_SECONDS_PER_PIXEL * 1000));
                canvas.drawRect(0, LINE_TOP, progress, LINE_BOTTOM, linePaint);

                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.epg_current_time_label_background, null);
                // The label background is tinted with the primary color by multiplying, so its own
                // shading is kept.
                drawable.setColorFilter(ContextCompat.getColor(DI.i().getApp(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                int drawableWidth = drawable.getIntrinsicWidth();
                // The label is centred on the progress pixel and widened by 2 dp on each side
                // beyond its intrinsic width.
                int drawableLeft = progress - drawableWidth / 2 - Utils.toPx(2);
                int drawableTop = Utils.toPx(5);
                int drawableRight = progress + drawableWidth / 2 + Utils.toPx(2);
                int drawableBottom = drawableTop + drawable.getIntrinsicHeight();

                drawable.setBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
                drawable.draw(canvas);

                // The text uses the unrounded clock, while the marker uses the time rounded down
                // to 10 seconds.
                String timeStr = currentTimeLabelTimeFormat.format(new Date(System.currentTimeMillis()));
                Rect bounds = new Rect();
                currentTimeLabelTextPaint.getTextBounds(timeStr, 0, timeStr.length(), bounds);
                // This centres the text within the label's bounds, shifted 1 dp left, with the
                // baseline 7 dp above the label's bottom.
                int textLeft = (drawableRight + drawableLeft - bounds.width()) / 2 - Utils.toPx(1);
                int textBottom = drawableBottom - Utils.toPx(7);

                canvas.drawText(timeStr, textLeft, textBottom, currentTimeLabelTextPaint);


                // The marker's right edge is at the progress pixel, and it runs from the label's
                // top to the view's bottom.
                currentTimeDrawable.setBounds(progress - EpgGridView.CURRENT_TIME_WIDTH, drawableTop, progress, getHeight());
                currentTimeDrawable.draw(canvas);
            }
        }
    }
}
