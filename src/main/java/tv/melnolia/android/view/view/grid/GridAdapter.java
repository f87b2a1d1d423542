package tv.melnolia.android.view.view.grid;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies views for grid items; createView builds one per view type and fillView binds it for a
 * position and pixel width.
 */
public abstract class GridAdapter {

    public abstract View createView(int viewType, ViewGroup parent);
    public abstract void fillView(int position, int viewType, int width, View view);

}
