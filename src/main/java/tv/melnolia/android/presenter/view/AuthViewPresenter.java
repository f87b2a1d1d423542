package tv.melnolia.android.presenter.view;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.presenter.AbstractViewPresenter;

/**
 * Presenter for the login screen; it forwards credentials to the model and turns model events
 * LOG_IN_SUCCESS and LOG_IN_ERROR into navigation or an error message.
 */
public class AuthViewPresenter extends AbstractViewPresenter<AuthViewPresenter.AuthViewPresenterParentListener> {
    private AuthViewPresenterListener view;

    public AuthViewPresenter(AuthViewPresenterListener listener) {
        this.view = listener;
        registerModelEvent(ModelEvent.LOG_IN_SUCCESS);
        registerModelEvent(ModelEvent.LOG_IN_ERROR);
    }

    @Override
    public void handleModelEvent(ModelEvent ev) {
        // Runs for every registered event, so the pair button is re-enabled whether login
        // succeeded or failed.
        view.setPairBtnEnabled();
        switch (ev.id) {
            case ModelEvent.LOG_IN_SUCCESS:
                view.startMainActivity();
                view.closeActivity();
                break;
            case ModelEvent.LOG_IN_ERROR:
                // LOG_IN_ERROR carries its message in data as a String; any other payload type
                // throws ClassCastException here.
                view.showError((String) ev.data);
                break;
        }
    }

    public void onViewLoaded() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns at once; the outcome arrives later as LOG_IN_SUCCESS or LOG_IN_ERROR through
     * handleModelEvent.
     */
    public void tryLogIn(String username, String pass) {
        DI.i().getModel().tryToLogIn(username, pass);
    }

    public interface AuthViewPresenterParentListener {

    }

    public interface AuthViewPresenterListener {
        void startMainActivity();

        void closeActivity();

        void setPairBtnEnabled();

        void showError(String error);

        void showCantLogIn();
    }
}
