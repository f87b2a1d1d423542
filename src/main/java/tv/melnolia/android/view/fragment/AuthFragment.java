/*
 * Login screen: onPairClick passes the entered name and password to AuthViewPresenter.tryLogIn
 * after disabling the submit button and showing a progress label. The presenter answers through
 * the listener methods: error reports go to showAlert, which re-enables the button and shows a
 * Snackbar, and it can also ask to start MainActivity or finish the host activity. BaseFragment
 * creates the presenter during attach, so it exists before onCreateView and onActivityCreated use
 * it.
 */
package tv.melnolia.android.view.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

import tv.melnolia.android.R;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.AuthViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.activity.MainActivity;

public class AuthFragment extends BaseFragment implements AuthViewPresenter.AuthViewPresenterListener {

    /**
     * These fields are filled by ButterKnife.inject in onCreateView and are null before that call.
     */
    @InjectView(R.id.submit_button)
    public Button btnPair;

    @InjectView(R.id.iv_lock)
    public ImageView ivLock;

    @InjectView(R.id.name_edit)
    public EditText name;

    @InjectView(R.id.pass_edit)
    public EditText password;

    @InjectView(R.id.where_to_find_code)
    public TextView tvWhereToFind;

    public static final String TAG = "authFragmentTAG";

    public static AuthFragment newInstance() {
        return new AuthFragment();
    }

    private AuthViewPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_authorization, container, false);

        ButterKnife.inject(this, rootView);

        // Puts the cursor in the name field when the screen opens.
        name.requestFocus();

        // MULTIPLY tints the lock icon by multiplying each pixel with colorPrimary.
        ivLock.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The hardware Enter key and the keyboard's Done action both submit while the button
                // is enabled; returning false lets the keyboard go on with its default handling.
                if (btnPair.isEnabled() && ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE))) {
                    onPairClick();
                }
                return false;
            }
        });

        // Makes links in the help text respond to taps; without a movement method, tapping a link
        // does nothing.
        tvWhereToFind.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // super.onActivityCreated runs first, so the presenter already has its parent when
        // onViewLoaded is called.
        presenter.onViewLoaded();
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> list) {
        // Keeps a direct reference to the presenter and also registers it, so BaseFragment
        // forwards lifecycle calls to it.
        list.add(presenter = new AuthViewPresenter(this));
    }

    @Override
    public void showCantLogIn() {
        showAlert("e01");
    }

    @Override
    public void showError(String error) {
        showAlert(error);
    }

    /**
     * Restores the button to its ready state so the user can retry after any error;
     * Utils.getErrorString turns the error code into the shown text.
     */
    private void showAlert(String error) {
        btnPair.setText(getString(R.string.login_button_verify));
        btnPair.setEnabled(true);

        Snackbar.make(getActivity().findViewById(android.R.id.content), Utils.getErrorString(error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void closeActivity() {
        getActivity().finish();
    }

    @Override
    public void setPairBtnEnabled() {

    }

    @Override
    public void startMainActivity() {
        MainActivity.start(getActivity());
    }

    @OnClick(R.id.submit_button)
    public void onPairClick() {
        // Both fields must be non-empty. Otherwise no request is sent, a Snackbar asks for input,
        // and the button is left as it is.
        if (!TextUtils.isEmpty(password.getText()) && !TextUtils.isEmpty(name.getText())) {
            btnPair.setText(getString(R.string.login_in_progress));
            // A disabled button also stops the Enter/Done handler from sending a second request
            // until showAlert enables it again.
            btnPair.setEnabled(false);

            presenter.tryLogIn(name.getText().toString(), password.getText().toString());
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.login_empty), Snackbar.LENGTH_LONG).show();
        }
    }
}
