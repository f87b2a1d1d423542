/*
 * Finishes a search-bar show animation on SearchFragment. It clears the fragment's isAnimating
 * flag, and if a show was asked for meanwhile (shouldShow), it clears that flag and calls
 * showSearchBar again; the other callbacks do nothing.
 */
package tv.melnolia.android.view.fragment;

import android.animation.Animator;

class ShowAnimationListener implements Animator.AnimatorListener {

    final SearchFragment fragment;

    ShowAnimationListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.isAnimating = false;
        if (fragment.shouldShow) {
            fragment.shouldShow = false;
            fragment.showSearchBar();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
