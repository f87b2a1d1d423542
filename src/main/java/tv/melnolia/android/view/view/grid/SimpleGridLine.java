/*
 * A grid line backed by a list of items plus a stored top and height. Its bottom is top plus
 * height, and its width is the right edge of its last item.
 */
package tv.melnolia.android.view.view.grid;

import java.util.List;

public class SimpleGridLine extends GridLine {

    private List<GridItem> items;
    private int top;
    private int height;
    protected int firstVisibleItemIndex = -1;
    protected int lastVisibleItemIndex = -1;

    public void setItems(List<GridItem> gItems) {
        items = gItems;
    }

    public List<GridItem> getItems() {
        return items;
    }

    @Override
    public GridItem getItem(int gIndex) {
        return items.get(gIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setTop(int gTop) {
        top = gTop;
    }

    @Override
    public int getTop() {
        return top;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        // Takes the last item's right edge as the width, so items are expected in left-to-right
        // order, as the binary search below also needs.
        if (items.size() == 0) {
            return 0;
        } else {
            return items.get(items.size() - 1).right;
        }
    }

    @Override
    public int getBottom() {
        return top + height;
    }


    /**
     * Binary search over item spans, with both edges counted as inside. For items [0,100] and
     * [100,200], position 100 returns 0 because the search checks the middle index 0 first. It
     * returns -1 for an empty line or for a position in no span.
     */
    @Override
    public int findItemIndex(int gPosition) {
        if (items.size() == 0) {
            return -1;
        }
        int low = 0;
        int high = items.size() - 1;

        while (low <= high) {
            int mid = (low + high) / 2;
            GridItem midVal = items.get(mid);

            if (gPosition > midVal.right)
                low = mid + 1;
            else if (gPosition >= midVal.left)
                return mid;
            else
                high = mid - 1;
        }

        return -1;
    }
}
