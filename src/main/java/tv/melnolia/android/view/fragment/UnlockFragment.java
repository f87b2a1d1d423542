/*
 * Unlock screen whose lifecycle hooks must run in order: onCreatePresenters stores the presenter,
 * onCreateView inflates fragment_unlock and binds the PIN field, and onActivityCreated tells the
 * presenter the view is loaded. A click on the unlock button compares the typed text with the
 * presenter's PIN, then either reports success and finishes the host activity or clears the field
 * and shows a snackbar.
 */
package tv.melnolia.android.view.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

import tv.melnolia.android.R;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.UnlockViewPresenter;

/**
 * PIN entry: a PIN equal to the model's unlocks and closes the screen; a wrong one is refused.
 */
public class UnlockFragment extends BaseFragment implements UnlockViewPresenter.UnlockViewPresenterListener {

    @InjectView(R.id.pin_edit)
    public EditText pin;

    public static final String TAG = "unlockFragmentTAG";

    /**
     * Assigned only in onCreatePresenters; onActivityCreated and onOkClick dereference it, so that
     * hook must have run before either of them.
     */
    private UnlockViewPresenter presenter;

    public static UnlockFragment newInstance() {
        return new UnlockFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unlock, container, false);
        ButterKnife.inject(this, rootView);
        pin.requestFocus();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onViewLoaded();
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> list) {
        list.add(presenter = new UnlockViewPresenter(this));
    }

    @OnClick(R.id.unlock_button)
    public void onOkClick() {
        // Exact string match, so surrounding spaces count; if getPin returns null, equals is false
        // and every entry is refused.
        if (pin.getText().toString().equals(presenter.getPin())) {
            presenter.pinOk();
            getActivity().finish();
        } else {
            pin.setText("");
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.unlock_wrong_pin), Snackbar.LENGTH_LONG).show();
        }
    }
}
