/*
 * Shows the authentication screen. After the base setup it hides the tab bar and places an
 * AuthFragment in the main container, and it supplies the AuthScreenPresenter that the base class
 * requests during onCreate. A static starter opens it as the only activity of a fresh task.
 */
package tv.melnolia.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import tv.melnolia.android.Config;
import tv.melnolia.android.R;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.presenter.screen.AuthScreenPresenter;
import tv.melnolia.android.view.fragment.AuthFragment;

public class AuthActivity extends BaseActivity {

    AuthScreenPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTabBar();

        FragmentManager fm = getSupportFragmentManager();

        AuthFragment authFragment = AuthFragment.newInstance();

        fm.beginTransaction().replace(R.id.container, authFragment, "authFragmentTAG").commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        // Called from BaseActivity.onCreate, so this field is already set when the rest of this
        // class's onCreate runs.
        presenter = new AuthScreenPresenter(this);
        return presenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Resetting to STATE_NORMAL first makes the base handler pass the press to fragments
        // instead of closing the video.
        presenter.setState(Config.STATE_NORMAL);
        super.onBackPressed();
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, AuthActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing activities of the task, so pressing back
        // here does not return to the previous screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
