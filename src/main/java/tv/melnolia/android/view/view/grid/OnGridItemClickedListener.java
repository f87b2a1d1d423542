/*
 * Callback that receives the line index and item index of a tapped grid item.
 */
package tv.melnolia.android.view.view.grid;

public interface OnGridItemClickedListener {
    void onGridItemClicked(int gLineIndex, int gItemIndex);
}
