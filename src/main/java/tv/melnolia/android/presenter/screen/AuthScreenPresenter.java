/*
 * Presenter for the authentication activity. It drops all model events and writes state to the
 * model without touching the OSD. The toolbar, tablet and detail callbacks from the auth view are
 * left empty.
 */
package tv.melnolia.android.presenter.screen;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.presenter.view.AuthViewPresenter;
import tv.melnolia.android.view.activity.AuthActivity;

public class AuthScreenPresenter extends AbstractScreenPresenter implements
        AuthViewPresenter.AuthViewPresenterParentListener {

    /**
     * Typed reference to the same activity the base class holds, so AuthActivity-specific calls
     * are possible.
     */
    AuthActivity view;

    public AuthScreenPresenter(AuthActivity gView) {
        super(gView);
        view = gView;
    }


    /**
     * Nothing to prepare when the activity is created.
     */
    public void onActivityCreate() {

    }

    @Override
    public void handleModelEvent(ModelEvent gEvent) {
        // Overrides the base handling, so state changes no longer update the OSD and LOGOUT does
        // not open the auth screen.
        switch (gEvent.id) {
            case ModelEvent.STATE_CHANGED:
                break;
        }
    }

    @Override
    public void showToolbar(String title, long id, int idType) {

    }

    @Override
    public void hideVideoToolbar() {

    }

    @Override
    public void goToFullscreenTablet() {

    }

    @Override
    public void goToNormalTablet() {

    }

    @Override
    public void refreshDetail(long id) {

    }

    @Override
    public void setState(int state) {
        DI.i().getModel().setState(state);
    }

}
