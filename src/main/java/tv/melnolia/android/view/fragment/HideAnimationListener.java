/*
 * Finishes a search-bar hide animation on SearchFragment. It clears the fragment's isAnimating
 * flag, and if a hide was asked for meanwhile (shouldHide), it clears that flag and calls
 * hideSearchBar again; the other callbacks do nothing.
 */
package tv.melnolia.android.view.fragment;

import android.animation.Animator;

class HideAnimationListener implements Animator.AnimatorListener {

    final SearchFragment fragment;

    HideAnimationListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.isAnimating = false;
        if (fragment.shouldHide) {
            fragment.shouldHide = false;
            fragment.hideSearchBar();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
