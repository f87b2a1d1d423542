package tv.melnolia.android.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Sizes of the status and navigation bars for one orientation, read from the system's own dimensions. The
 * navigation bar sits at the bottom in portrait and on large screens, otherwise on the right.
 */
public class SystemBarConfig {

    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean navigationAtBottom;

    public SystemBarConfig(Resources res, int orientation) {
        boolean portrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        int showNavigationId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigation = showNavigationId == 0 || res.getBoolean(showNavigationId);
        statusBarHeight = getDimension(res, "status_bar_height");
        navigationBarHeight = showNavigation ? getDimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        navigationBarWidth = showNavigation ? getDimension(res, "navigation_bar_width") : 0;
        navigationAtBottom = portrait || res.getConfiguration().smallestScreenWidthDp >= 600;
    }

    private static int getDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean isNavigationAtBottom() {
        return navigationAtBottom;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }
}
