package tv.melnolia.android.view.view.grid;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies views for grid items; createView builds one per view type and fillView binds it for a
 * line index and item index.
 */
public abstract class GridAdapter {

    public abstract View createView(int viewType, ViewGroup parent);
    public abstract void fillView(int lineIndex, int itemIndex, int viewType, View view);

}
