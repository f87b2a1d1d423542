/*
 * Drives AuthActivity's login form by filling the name and password fields, pressing submit or
 * Enter, and reading the resulting Snackbar text. Listeners on model events 8 and 9 append to a
 * shared list, so a test can tell whether login requests were made and how many. One test covers
 * an empty password, a wrong password and a stopped stub server; the other checks that Enter
 * followed by the keyboard's Done pairs only once, stores a pairing code and moves on to
 * MainActivity.
 */
package tv.melnolia.android.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.stub.server.StubServer;
import tv.melnolia.android.view.activity.AuthActivity;
import tv.melnolia.android.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthTest extends AppTestBase {

    /**
     * Set by startAuth, so type and submitAndGetSnackbar may only be called after it.
     */
    private AuthActivity activity;
    /**
     * Holds the ids of model events 8 and 9 in the order they arrive. JUnit creates a new test
     * instance per method, so the list starts empty in each test.
     */
    private final List<Integer> events = new ArrayList<>();

    private AuthActivity startAuth() {
        // Both listeners are registered before the activity is built, so no event from its start
        // is missed.
        model.registerEventListener(8, (ModelEvent e) -> events.add(8));
        model.registerEventListener(9, (ModelEvent e) -> events.add(9));
        activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        return activity;
    }

    private void type(String login, String password) {
        ((EditText) activity.findViewById(R.id.name_edit)).setText(login);
        ((EditText) activity.findViewById(R.id.pass_edit)).setText(password);
    }

    /** Taps the button and waits until the login attempt has ended and its Snackbar is up. */
    private String submitAndGetSnackbar() {
        Button button = activity.findViewById(R.id.submit_button);
        button.performClick();
        waitFor(button::isEnabled);
        idle(300);
        // Uses the design library's Snackbar text id; the lookup returns null when no Snackbar is
        // up, hence the assertion.
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull("no Snackbar", snackbar);
        return snackbar.getText().toString();
    }

    @Test
    public void loginErrorsShowMessageAndRestoreButton() throws Exception {
        startAuth();
        Button button = activity.findViewById(R.id.submit_button);

        // empty password: only a message, no request
        type("demo", "");
        assertEquals(activity.getString(R.string.login_empty), submitAndGetSnackbar());
        // Gives any request the time to run; an empty event list then proves that neither event 8
        // nor event 9 fired.
        idle(500);
        assertTrue(events.isEmpty());

        // wrong password: the server's message code, button back to its idle label
        type("demo", "wrong");
        button.performClick();
        // Checked right after the click, before the looper runs: the button is disabled and shows
        // its in-progress label.
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.login_in_progress), button.getText().toString());
        waitFor(button::isEnabled);
        idle(300);
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        // A wrong password must show the string resource e01.
        assertEquals(activity.getString(R.string.e01), snackbar.getText().toString());
        assertEquals(activity.getString(R.string.login_button_verify), button.getText().toString());

        // no server: e16
        StubServer.stop();
        type("demo", "demo1234");
        assertEquals(activity.getString(R.string.e16), submitAndGetSnackbar());
        // The failed attempt must leave no pairing code stored and start no activity.
        assertTrue(android.text.TextUtils.isEmpty(DI.i().getConf().getSecurePairingCode()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void enterOnPasswordPairsOnceAndOpensMainScreen() throws Exception {
        startAuth();
        type("demo", "demo1234");
        EditText password = activity.findViewById(R.id.pass_edit);
        password.requestFocus();
        // A down and up pair of Enter on the focused password field starts the login.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // the keyboard's Done while that login runs sends no second one
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A non-empty pairing code marks that the login has finished; the extra idle leaves time
        // for a second request to show up if one was sent.
        waitFor(() -> !android.text.TextUtils.isEmpty(DI.i().getConf().getSecurePairingCode()));
        idle(1000);
        // Exactly one event among ids 8 and 9 means that the Done action added no request.
        assertEquals("one login request", 1, events.size());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // AuthActivity must be finishing once it has started MainActivity.
        assertTrue(activity.isFinishing());
    }
}
