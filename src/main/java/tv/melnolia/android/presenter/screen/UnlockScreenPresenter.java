/*
 * Presenter for the unlock activity. It drops every model event and writes state straight to the
 * model without touching the OSD. The toolbar, tablet and detail callbacks from the unlock view
 * are left empty.
 */
package tv.melnolia.android.presenter.screen;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.presenter.view.UnlockViewPresenter;
import tv.melnolia.android.view.activity.UnlockActivity;

public class UnlockScreenPresenter extends AbstractScreenPresenter implements UnlockViewPresenter.UnlockViewPresenterParentListener {

    /**
     * Typed reference to the same activity the base class holds, kept for UnlockActivity-specific
     * calls.
     */
    UnlockActivity view;

    public UnlockScreenPresenter(UnlockActivity gView) {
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
        // Replaces the base handling, so neither the OSD update on STATE_CHANGED nor the auth start
        // on LOGOUT happens here.
        switch (gEvent.id) {
            case ModelEvent.STATE_CHANGED:
                break;
        }
    }


    @Override
    public void setState(int state) {
        DI.i().getModel().setState(state);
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

}
