/*
 * Sets SearchFragment's rlSearchTop height to each animated value, in pixels, and re-applies the
 * layout params so the bar is laid out again each frame; the animator must yield Integer values or
 * the cast throws.
 */
package tv.melnolia.android.view.fragment;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HideSearchBarHeightListener implements ValueAnimator.AnimatorUpdateListener {

    final SearchFragment fragment;

    HideSearchBarHeightListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = fragment.rlSearchTop.getLayoutParams();
        layoutParams.height = val;
        fragment.rlSearchTop.setLayoutParams(layoutParams);
    }
}
