/*
 * Hosts UnlockFragment in the shared container with the tab bar hidden, backed by an
 * UnlockScreenPresenter.
 */
package tv.melnolia.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import tv.melnolia.android.R;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.presenter.screen.UnlockScreenPresenter;
import tv.melnolia.android.view.fragment.UnlockFragment;

/**
 * PIN screen for locked channels; it finishes back to the screen that opened it.
 */
public class UnlockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTabBar();

        // After recreation the fragment manager restores the fragment itself, so adding it only on
        // a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, UnlockFragment.newInstance(), UnlockFragment.TAG).commit();
        }
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        return new UnlockScreenPresenter(this);
    }

    /**
     * Returns true without calling super or inflating a menu, so this screen adds no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, UnlockActivity.class));
    }
}
