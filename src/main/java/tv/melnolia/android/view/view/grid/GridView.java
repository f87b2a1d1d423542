/*
 * Shows a large grid of lines, each a row of items at fixed pixel positions, and creates item
 * views only where items meet the area seen through attached horizontal and vertical scroll views.
 * Scroll callbacks and layout call onScroll, which works out the visible rectangle;
 * onVisibleRectChanged then updates the visible line range (updateLines) and each line's visible
 * item range (updateItems). Views that leave the area become GONE and go into a pool per view
 * type, and showItem reuses them. setAdapter must come before setLines, and layout params must
 * exist. onDraw paints dividers and a fading first-item highlight.
 */
package tv.melnolia.android.view.view.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.MyHorizontalScrollView;
import tv.melnolia.android.view.view.MyVerticalScrollView;
import tv.melnolia.android.view.view.epg.ScrollListener;

public class GridView extends FrameLayout {

    /**
     * Thickness of every divider stripe, and the left inset of the highlight rectangles; it is
     * computed once from Utils.toPx(1).
     */
    public static final float DIVIDER_WIDTH = Utils.toPx(1);

    /**
     * Item views that were hidden, keyed by view type. They stay children of this layout and are
     * only GONE, so showItem skips addView when a pooled view already has a parent.
     */
    private SparseArray<ArrayDeque<View>> viewPool = new SparseArray<>();
    /**
     * One map per line, in line order, from item index to the view bound to it; an item without a
     * view has no entry. setLines rebuilds it to match the new line list.
     */
    private List<SparseArray<View>> currentViews;

    private MyHorizontalScrollView horizontalScrollView;
    private MyVerticalScrollView verticalScrollView;

    /**
     * The last visible rectangle that onVisibleRectChanged accepted, in this view's coordinates.
     * It is compared against each new rectangle to tell vertical changes from horizontal ones, and
     * setLines reuses it.
     */
    private Rect visibleRect = new Rect(0, 0, 0, 0);

    private GridAdapter adapter;
    /**
     * Set during showItem and hideItem so that adding, relaying out or hiding children does not
     * make this view request a layout.
     */
    private boolean ignoreLayoutRequests = false;
    /**
     * Inclusive range of lines that have bound views; both are -1 while nothing is shown.
     */
    private int firstVisibleLineIndex = -1;
    private int lastVisibleLineIndex = -1;
    private boolean ignoreVisibleRectChanges = false;
    /**
     * Extra vertical offset inserted after the pivot line; setLines reapplies it when it is
     * positive.
     */
    private int lineShift = 0;
    private int lineShiftPivot;

    public GridView(Context context) {
        this(context, null);
    }

    public GridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default, and the dividers and highlight are painted there.
        setWillNotDraw(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout params are taken as the exact pixel size, so they need concrete values;
        // updateSize sets them to the full content size, which the scroll views then scroll
        // across.
        ViewGroup.LayoutParams lp = getLayoutParams();
        setMeasuredDimension(lp.width, lp.height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are positioned in showItem rather than here. Recomputing the visible area at
        // layout time picks up the scroll views' sizes once they are known.
        onScroll();
    }

    private int dividerColor = 0;
    private Paint dividerPaint = null;
    private boolean verticalDividerEnabled = true;
    private boolean horizontalDividerEnabled = true;

    /**
     * Until this is called, dividerPaint stays null and no dividers are drawn.
     */
    public void setDividerColor(int gDividerColor) {
        dividerColor = gDividerColor;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines != null) {
            int lastLineIndex = lines.size() - 1;
            for (int i = firstVisibleLineIndex; i <= lastVisibleLineIndex; i++) {
                GridLine line = lines.get(i);

                float lineBottom = line.getBottom();
                float lineTop = line.getTop();

                if (horizontalDividerEnabled) {
                    if (dividerPaint != null) {
                        // Every visible line except the grid's last gets a stripe just below its
                        // bottom edge.
                        if (lastLineIndex != i) {
                            canvas.drawRect(0, lineBottom, getWidth(), lineBottom + DIVIDER_WIDTH, dividerPaint);
                        }
                    }
                }

                // A line with no visible items has both indexes at -1, and its item loop is
                // skipped.
                if (line.firstVisibleItemIndex >= 0 || line.lastVisibleItemIndex >= 0) {
                    for (int j = line.firstVisibleItemIndex; j <= line.lastVisibleItemIndex; j++) {
                        GridItem item = line.getItem(j);
                        if (verticalDividerEnabled) {
                            if (dividerPaint != null) {
                                canvas.drawRect(item.left, lineTop, item.left + DIVIDER_WIDTH, lineBottom, dividerPaint);
                                canvas.drawRect(item.right, lineTop, item.right + DIVIDER_WIDTH, lineBottom, dividerPaint);
                            }
                        }
                        // Every visible view is unselected on each frame; the highlight block
                        // below may select one again.
                        currentViews.get(i).get(j).setSelected(false);
                        onDrawItem(canvas, line, item, i, j);
                    }
                }
            }

            // The highlight needs a non-zero color and both scroll views.
            if (firstVisibleColor != 0 && horizontalScrollView != null && verticalScrollView != null) {
                GridLine firstLine = null;
                int firstLineIndex = -1;
                // The loop picks the first visible line whose top is at or below the vertical
                // scroll offset. If none qualifies, the last visible line remains chosen.
                int firstLineTop = verticalScrollView.getScrollY() + getScrollY();
                int i;
                for (i = firstVisibleLineIndex; i <= lastVisibleLineIndex; i++) {
                    firstLine = lines.get(i);
                    firstLineIndex = i;
                    if (firstLine.getTop() >= firstLineTop) {
                        break;
                    }
                }

                int scrollXWithOverScroll = horizontalScrollView.getScrollXWithOverScroll();
                GridItem firstItem = null;
                int firstItemIndex = -1;
                // Finds the item whose [left, right) span holds the horizontal scroll position. If
                // none holds it, the last visible item remains chosen.
                for (i = firstLine.firstVisibleItemIndex; i <= firstLine.lastVisibleItemIndex; i++) {
                    firstItem = firstLine.getItem(i);
                    firstItemIndex = i;
                    if (firstItem.left <= scrollXWithOverScroll && scrollXWithOverScroll < firstItem.right) {
                        break;
                    }
                }

                if (firstItem != null) {
                    // Fraction of the item still to the right of the scroll position. For example,
                    // left 0, right 200 and scroll 50 give 150 / 200 = 0.75, so the alpha is 191.
                    // The next item then gets 255 * 0.25 = 63, so the highlight fades from one
                    // item to the next.
                    float firstItemVisibilityPercent = ((float) (firstItem.right - scrollXWithOverScroll)) / (firstItem.right - firstItem.left);
                    firstVisiblePaint.setAlpha((int) (255 * firstItemVisibilityPercent));
                    // Starting one divider width in keeps the item's left divider visible.
                    canvas.drawRect(firstItem.left + DIVIDER_WIDTH, firstLine.getTop(), firstItem.right, firstLine.getBottom(), firstVisiblePaint);

                    // For a 200 px item, 0.95 means the item is selected only while it has moved
                    // fewer than 10 px past the left edge.
                    if (firstItemVisibilityPercent > 0.95) {
                        currentViews.get(firstLineIndex).get(firstItemIndex).setSelected(true);
                    }

                    if (firstItemIndex + 1 < firstLine.getItemCount()) {
                        GridItem secondItem = firstLine.getItem(firstItemIndex + 1);
                        firstVisiblePaint.setAlpha((int) (255 * (1.0f - firstItemVisibilityPercent)));
                        canvas.drawRect(secondItem.left + DIVIDER_WIDTH, firstLine.getTop(), secondItem.right, firstLine.getBottom(), firstVisiblePaint);
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses. It is called for each visible item after that item's dividers are
     * drawn, with its line and item indexes. The default draws nothing.
     */
    protected void onDrawItem(Canvas canvas, GridLine line, GridItem item, int gLineIndex, int gItemIndex) {
    }

    /**
     * Either scroll view may be null. Both share one listener, and the final onScroll computes the
     * first visible area at once.
     */
    public void setScrollViews(MyHorizontalScrollView gHorizontal, MyVerticalScrollView gVertical) {
        horizontalScrollView = gHorizontal;
        verticalScrollView = gVertical;

        ScrollListener scrollListener = new ScrollListener() {
            @Override
            public void onScroll(View gScrollView) {
                GridView.this.onScroll();
            }
        };

        if (horizontalScrollView != null) {
            horizontalScrollView.setScrollListener(scrollListener);
        }
        if (verticalScrollView != null) {
            verticalScrollView.setScrollListener(scrollListener);
        }

        onScroll();
    }

    /**
     * Builds the visible rectangle from scroll offsets and viewport sizes. For example, scrollY
     * 300 with height 800 gives top 300 and bottom 1100. An axis without a scroll view starts at 0
     * and takes its extent from the other scroll view.
     */
    private void onScroll() {
        if (verticalScrollView != null || horizontalScrollView != null) {
            int visibleTop;
            int visibleBottom;
            if (verticalScrollView != null) {
                visibleTop = verticalScrollView.getScrollY();
                visibleBottom = visibleTop + verticalScrollView.getHeight();
            } else {
                visibleTop = 0;
                visibleBottom = horizontalScrollView.getHeight();
            }

            int visibleLeft;
            int visibleRight;
            if (horizontalScrollView != null) {
                visibleLeft = horizontalScrollView.getScrollX();
                visibleRight = visibleLeft + horizontalScrollView.getWidth();
            } else {
                visibleLeft = 0;
                visibleRight = verticalScrollView.getWidth();
            }

            onVisibleRectChanged(visibleTop, visibleLeft, visibleRight, visibleBottom);
        }
    }

    @Override
    public void requestLayout() {
        if (!ignoreLayoutRequests) {
            super.requestLayout();
        }
    }

    /**
     * An all-zero rectangle, as reported before the scroll views have a size, is ignored. Lines
     * are updated before items, so lines that newly come into view already use the new left and
     * right. The stored rectangle is replaced only afterwards, so each call compares against the
     * previous one.
     */
    public void onVisibleRectChanged(int gTop, int gLeft, int gRight, int gBottom) {
        boolean isZeroRect = gTop == 0 && gLeft == 0 && gRight == 0 && gBottom == 0;
        if (!ignoreVisibleRectChanges && !isZeroRect) {
            if ((gTop != visibleRect.top || gBottom != visibleRect.bottom) && (gBottom - gTop) > 0) {
                updateLines(gTop, gLeft, gRight, gBottom);
            }
            if ((gRight != visibleRect.right || gLeft != visibleRect.left) && (gRight - gLeft) > 0) {
                updateItems(gTop, gLeft, gRight, gBottom);
            }

            visibleRect.top = gTop;
            visibleRect.left = gLeft;
            visibleRect.right = gRight;
            visibleRect.bottom = gBottom;
        }
    }

    /**
     * Rescans every item of each visible line. Items that meet [gLeft, gRight) but have no view
     * get one, and items outside it that have a view lose it. For items [0,100], [100,200] and
     * [200,300] with gLeft 150 and gRight 250, item 0 is hidden and the range becomes 1 to 2.
     */
    private void updateItems(int gTop, int gLeft, int gRight, int gBottom) {
        if (lines != null) {
            if (lines.size() < 1) {
                return;
            }
            if (firstVisibleLineIndex == -1) {
                return;
            }
            for (int i = firstVisibleLineIndex; i <= lastVisibleLineIndex; i++) {
                GridLine line = lines.get(i);

                line.firstVisibleItemIndex = -1;
                line.lastVisibleItemIndex = -1;
                for (int j = 0; j < line.getItemCount(); j++) {
                    GridItem item = line.getItem(j);
                    View itemView = currentViews.get(i).get(j);
                    if (item.right > gLeft && item.left < gRight) {
                        if (itemView == null) {
                            showItem(line, item, i, j);
                        }
                        if (line.firstVisibleItemIndex == -1) {
                            line.firstVisibleItemIndex = j;
                        }
                    } else {
                        if (itemView != null) {
                            hideItem(item, i, j);
                        }
                        // The first gap after a visible run closes the range. Later items are
                        // still checked, so stray views there get hidden.
                        if (line.firstVisibleItemIndex != -1 && line.lastVisibleItemIndex == -1) {
                            line.lastVisibleItemIndex = j - 1;
                        }
                    }
                }

                // A visible run that reaches the end of the line ends at its last item.
                if (line.firstVisibleItemIndex != -1 && line.lastVisibleItemIndex == -1) {
                    line.lastVisibleItemIndex = line.getItemCount() - 1;
                }
            }
        }
    }

    /**
     * Moves the visible line range step by step from its old edges. The top edge either grows
     * upward or drops lines that are now above gTop, and the bottom edge either grows downward or
     * drops lines that are now below gBottom.
     */
    private void updateLines(int gTop, int gLeft, int gRight, int gBottom) {
        if (lines != null && lines.size() >= 1) {
            int lastLine = lines.size() - 1;

            int firstVisibleTop = 0;
            if (firstVisibleLineIndex >= 0) {
                firstVisibleTop = lines.get(firstVisibleLineIndex).getTop();
            }

            int lastVisibleBottom = 0;
            if (lastVisibleLineIndex >= 0) {
                lastVisibleBottom = lines.get(lastVisibleLineIndex).getBottom();
            }

            int i;
            if (gTop < firstVisibleTop && firstVisibleLineIndex > 0) {
                i = firstVisibleLineIndex - 1;
                GridLine line;
                while (true) {
                    line = lines.get(i);
                    showLine(line, i, gLeft, gRight);
                    // If no last index is recorded, the first line shown going upward becomes the
                    // last.
                    if (lastVisibleLineIndex < 0) {
                        lastVisibleLineIndex = i;
                    }
                    if (gTop < line.getTop() && i != 0) {
                        i--;
                    } else {
                        firstVisibleLineIndex = i;
                        break;
                    }
                }

            } else if (firstVisibleLineIndex >= 0) {
                GridLine line;
                for (i = firstVisibleLineIndex; ; i++) {
                    line = lines.get(i);
                    // Lines whose bottom is at or above gTop are released. The last line is never
                    // released here, so the range keeps at least one line.
                    if (gTop >= line.getBottom() && i != lastLine) {
                        hideLine(line, i);
                    } else {
                        break;
                    }
                }
                firstVisibleLineIndex = i;
            }

            // The growth downward begins after the old last line and stops at the first line whose
            // bottom reaches gBottom, or at the final line.
            if (gBottom > lastVisibleBottom) {
                // A jump past the old range starts at the new first line.
                for (i = Math.max(lastVisibleLineIndex + 1, firstVisibleLineIndex); i < lines.size(); i++) {
                    GridLine line = lines.get(i);
                    showLine(line, i, gLeft, gRight);
                    if (firstVisibleLineIndex < 0) {
                        firstVisibleLineIndex = i;
                    }
                    if (gBottom <= line.getBottom() || i == lastLine) {
                        lastVisibleLineIndex = i;
                        break;
                    }
                }
            } else if (lastVisibleLineIndex >= 0) {
                GridLine line;
                for (i = lastVisibleLineIndex; ; i--) {
                    line = lines.get(i);
                    if (gBottom <= line.getTop() && i != 0) {
                        hideLine(line, i);
                    } else {
                        break;
                    }
                }
                lastVisibleLineIndex = i;
            }
        }
    }

    /**
     * Returns the views of the line's visible run to the pool and marks the line empty. A line
     * already at -1 is left as it is.
     */
    private void hideLine(GridLine line, int gLineIndex) {
        if (line.firstVisibleItemIndex != -1) {
            for (int i = line.firstVisibleItemIndex; i <= line.lastVisibleItemIndex; i++) {
                GridItem item = line.getItem(i);
                hideItem(item, gLineIndex, i);
            }

            line.firstVisibleItemIndex = -1;
            line.lastVisibleItemIndex = -1;
        }
    }

    /**
     * Expects a view bound at that index. The view stays a child but becomes GONE, and it is
     * queued for reuse by items of the same view type.
     */
    private void hideItem(GridItem item, int gLineIndex, int gItemIndex) {
        ignoreLayoutRequests = true;
        View view = currentViews.get(gLineIndex).get(gItemIndex);
        view.setVisibility(GONE);
        ArrayDeque<View> viewPoolForType = viewPool.get(item.viewType);
        if (viewPoolForType == null) {
            viewPoolForType = new ArrayDeque<>();
            viewPool.put(item.viewType, viewPoolForType);
        }
        viewPoolForType.add(view);
        currentViews.get(gLineIndex).remove(gItemIndex);
        ignoreLayoutRequests = false;
    }

    /**
     * Binds views for items that meet [gLeft, gRight). Scanning stops at the first item starting
     * at or past gRight, so items are expected in left-to-right order.
     */
    private void showLine(GridLine line, int gLineIndex, int gLeft, int gRight) {
        line.firstVisibleItemIndex = -1;
        line.lastVisibleItemIndex = -1;
        for (int i = 0; i < line.getItemCount(); i++) {
            GridItem item = line.getItem(i);
            if (item.right > gLeft && item.left < gRight) {
                if (line.firstVisibleItemIndex == -1) {
                    line.firstVisibleItemIndex = i;
                }
                showItem(line, item, gLineIndex, i);
            } else {
                if (item.left >= gRight) {
                    if (line.firstVisibleItemIndex != -1) {
                        line.lastVisibleItemIndex = i - 1;
                    }
                    break;
                }
            }
        }

        if (line.firstVisibleItemIndex != -1 && line.lastVisibleItemIndex == -1) {
            line.lastVisibleItemIndex = line.getItemCount() - 1;
        }
    }

    /**
     * The view is measured exactly to the item's width and the line's height, then laid out at the
     * item's position in grid coordinates.
     */
    private void showItem(GridLine line, GridItem item, int gLineIndex, int gItemIndex) {
        ignoreLayoutRequests = true;
        View itemView = getView(item.viewType);
        if (itemView.getParent() == null) {
            addView(itemView);
        }
        adapter.fillView(gLineIndex, gItemIndex, item.viewType, itemView);

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(item.right - item.left, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(line.getHeight(), MeasureSpec.EXACTLY);

        itemView.measure(widthMeasureSpec, heightMeasureSpec);
        // applyLineShift moves views with setY, which changes the translation. Resetting it is
        // correct because the layout below already uses the line's shifted top.
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        itemView.layout(item.left, line.getTop(), item.right, line.getBottom());

        itemView.setVisibility(VISIBLE);
        itemView.setSelected(false);
        currentViews.get(gLineIndex).put(gItemIndex, itemView);

        itemView.setClickable(true);
        // A new listener on each bind carries the current indexes, so a recycled view reports its
        // new position.
        ItemOnClickListener onClickListener = new ItemOnClickListener(this);
        onClickListener.gridItem = item;
        onClickListener.line = gLineIndex;
        onClickListener.item = gItemIndex;
        itemView.setOnClickListener(onClickListener);

        ignoreLayoutRequests = false;
    }

    private int firstVisibleColor = 0;
    private Paint firstVisiblePaint = null;
    private List<GridLine> lines;

    /**
     * The old views are released against the old list's indexes, so this has to happen before the
     * list is replaced. If no non-zero rectangle has been accepted yet, updateLines shows nothing
     * here and the next scroll or layout shows the lines.
     */
    public void setLines(List<GridLine> gLines) {
        if (firstVisibleLineIndex != -1 && lastVisibleLineIndex != -1) {
            for (int i = firstVisibleLineIndex; i <= lastVisibleLineIndex; i++) {
                GridLine line = lines.get(i);
                hideLine(line, i);
            }

            firstVisibleLineIndex = -1;
            lastVisibleLineIndex = -1;
        }

        lines = gLines;

        currentViews = new ArrayList<>(lines.size());
        for (GridLine line : lines) {
            currentViews.add(new SparseArray<View>());
        }

        updateSize();
        updateLines(visibleRect.top, visibleRect.left, visibleRect.right, visibleRect.bottom);

        if (lineShift > 0) {
            applyLineShift(lineShift);
        }
    }

    public List<GridLine> getLines() {
        return lines;
    }

    /**
     * A non-zero color turns the first-item highlight on in onDraw; 0 turns it off.
     */
    public void setFirstVisibleColor(int gColor) {
        firstVisibleColor = gColor;
        firstVisiblePaint = new Paint();
        firstVisiblePaint.setColor(firstVisibleColor);
    }

    /**
     * Width is the widest line and height is the sum of the line heights. For example, widths 500
     * and 800 with heights 100 and 120 give 800 by 220.
     */
    private void updateSize() {
        int width = 0;
        int height = 0;
        for (GridLine line : lines) {
            width = Math.max(width, line.getWidth());
            height += line.getHeight();
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * Takes a pooled view of the type if there is one; otherwise the adapter creates one with this
     * view as parent.
     */
    private View getView(int gType) {
        View view = null;
        ArrayDeque<View> viewPoolForType = viewPool.get(gType);
        if (viewPoolForType != null) {
            view = viewPoolForType.poll();
        }
        if (view == null) {
            view = adapter.createView(gType, this);
        }
        return view;
    }

    /**
     * Gives null for a line index out of range, and also for an item in range that has no bound
     * view.
     */
    public View getView(int gLineIndex, int gItemIndex) {
        if (currentViews.size() > gLineIndex && gLineIndex >= 0) {
            return currentViews.get(gLineIndex).get(gItemIndex);
        }

        return null;
    }

    public void setAdapter(GridAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Index of the line after which the following lines are pushed down by the line shift.
     */
    public void setLineShiftPivot(int gLine) {
        this.lineShiftPivot = gLine;
    }

    public void setLineShift(int gShiftY) {
        this.lineShift = gShiftY;
        applyLineShift(gShiftY);
    }

    /**
     * Requires lines to be set. Lines after the pivot are restacked from the pivot's bottom plus
     * the shift; with pivot bottom 400, shift 50 and lines of height 100, the tops become 450, 550
     * and so on. Views already bound move with setY, and invalidate repaints the dividers.
     */
    private void applyLineShift(int gShiftY) {
        int linesSize = lines.size();
        int nextTop = lines.get(lineShiftPivot).getBottom() + gShiftY;

        for (int i = lineShiftPivot + 1; i < linesSize; i++) {
            GridLine line = lines.get(i);
            line.setTop(nextTop);
            if (firstVisibleLineIndex <= i && i <= lastVisibleLineIndex) {
                for (int j = line.firstVisibleItemIndex; j <= line.lastVisibleItemIndex; j++) {
                    View view = currentViews.get(i).get(j);
                    if (view != null) {
                        view.setY(nextTop);
                    }
                }
            }
            nextTop += line.getHeight();
        }

        invalidate();
    }

    /**
     * Looks up the grid's listener at click time, so a listener set after binding still receives
     * clicks.
     */
    private static class ItemOnClickListener implements OnClickListener {
        private GridView gridView;

        public GridItem gridItem;
        public int line;
        public int item;

        public ItemOnClickListener(GridView gGridView) {
            gridView = gGridView;
        }

        @Override
        public void onClick(View v) {
            OnGridItemClickedListener onGridItemClickedListener = gridView.getOnGridItemClickedListener();
            if (onGridItemClickedListener != null) {
                onGridItemClickedListener.onGridItemClicked(line, item);
            }
        }
    }

    /**
     * While null, clicks on items are ignored.
     */
    private OnGridItemClickedListener onGridItemClickedListener;

    public OnGridItemClickedListener getOnGridItemClickedListener() {
        return onGridItemClickedListener;
    }

    public void setOnGridItemClickedListener(OnGridItemClickedListener onGridItemClickedListener) {
        this.onGridItemClickedListener = onGridItemClickedListener;
    }

    /**
     * The divider toggles take effect at the next draw; nothing here invalidates the view.
     */
    public boolean isVerticalDividerEnabled() {
        return verticalDividerEnabled;
    }

    public void setVerticalDividerEnabled(boolean verticalDividerEnabled) {
        this.verticalDividerEnabled = verticalDividerEnabled;
    }

    public boolean isHorizontalDividerEnabled() {
        return horizontalDividerEnabled;
    }

    public void setHorizontalDividerEnabled(boolean horizontalDividerEnabled) {
        this.horizontalDividerEnabled = horizontalDividerEnabled;
    }
}
