/*
 * Holds one item's horizontal pixel span and its adapter view type.
 */
package tv.melnolia.android.view.view.grid;

public class GridItem {

    public int left;
    public int right;
    public int viewType;
}
