/*
 * Models one grid row with a vertical top and height, and leaves item storage to subclasses. Width
 * and position lookups assume the items are sorted left to right.
 */
package tv.melnolia.android.view.view.grid;

public abstract class GridLine {

    public void setTop(int gTop) {
        top = gTop;
    }

    private int height;

    public int getTop() {
        return top;
    }

    private int top;

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public abstract GridItem getItem(int position);
    public abstract int getItemCount();

    public int getWidth() {
        // When there are no items the width is 0; otherwise it is the right edge of the last item.
        return (getItemCount() == 0) ? 0 : getItem(getItemCount() - 1).right;
    }

    public int getBottom() {
        return top + height;
    }

    /**
     * Binary search with inclusive edges that returns -1 for a gap or a point outside the row. For
     * [0,100],[100,250],[250,400] and position 300, it probes index 1 (300>250), then index 2 and
     * returns it.
     */
    public int findItemIndex(int gPosition) {
        if (getItemCount() == 0)
            return -1;

        int low = 0;
        int high = getItemCount() - 1;

        while (low <= high) {
            int i = (low + high) / 2;

            GridItem middleItem = getItem(i);

            if (gPosition > middleItem.right) {
                low = i + 1;
            } else if (gPosition < middleItem.left) {
                high = i - 1;
            } else {
                return i;
            }
        }

        return -1;
    }

    protected int firstVisibleItemIndex = -1;
    protected int lastVisibleItemIndex = -1;
}
