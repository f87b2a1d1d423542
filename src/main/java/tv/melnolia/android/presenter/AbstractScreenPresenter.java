/*
 * Base presenter for activity screens that links a BaseActivity to the shared model from DI and,
 * on phones only, to an OSDManager. The screen state lives in the model; setState writes it there
 * and then mirrors it to the OSD. STATE_CHANGED is registered for the presenter's whole life so
 * the OSD keeps following the model state. Key presses, configuration changes and pause/resume are
 * passed on to the OSD manager. Every OSD call is guarded against the manager being null, so on
 * tablets the size getters return 0, getSystemConfig returns null and the other OSD calls do
 * nothing.
 */
package tv.melnolia.android.presenter;

import android.content.res.Configuration;
import android.view.KeyEvent;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.presenter.view.VideoViewPresenter;
import tv.melnolia.android.utils.OSDManager;
import tv.melnolia.android.utils.SystemBarConfig;
import tv.melnolia.android.view.activity.BaseActivity;

public abstract class AbstractScreenPresenter extends AbstractPresenter implements
        OSDManager.OSDListener, VideoViewPresenter.VideoViewPresenterParentListener {

    /**
     * Package-private, so screen presenters in other packages keep their own typed reference to
     * the same activity.
     */
    BaseActivity view;
    /**
     * Field initializers run before the constructor body, so this is set by the time the OSD
     * decision is made.
     */
    private boolean isTablet = DI.i().isTablet();
    /**
     * Null on tablets, so every use checks for null first.
     */
    protected OSDManager osdManager;


    public AbstractScreenPresenter(BaseActivity gView) {
        super();
        view = gView;
        // Registered during construction, so state changes that arrive before the first onResume
        // are queued by the base class.
        if (!isTablet) osdManager = new OSDManager(view, this);
        // state change event
        registerModelEvent(ModelEvent.STATE_CHANGED);
    }


    public void setState(int state) {
        DI.i().getModel().setState(state);
        // The OSD gets the requested value directly rather than reading it back from the model.
        if (osdManager != null) osdManager.setState(state);
    }

    @Override
    public int getState() {
        return DI.i().getModel().getState();
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent) {
        switch (gEvent.id) {
            case ModelEvent.STATE_CHANGED:
                // Reads the current state from the model, not from the event.
                if (osdManager != null) osdManager.setState(DI.i().getModel().getState());
                break;
            // LOGOUT is not registered here; subclasses that register it get the auth screen
            // from this branch.
            case ModelEvent.LOGOUT:
                view.startAuthActivity();
                break;
        }
    }


    @Override
    public void setId(long gId) {

    }

    @Override
    public void videoClosed() {
        view.videoClosed();
    }

    @Override
    public void showOSD() {
        // Goes through the model rather than to the activity or the OSD manager directly.
        DI.i().getModel().fireShowOSD();
    }


    @Override
    public void hideOSD() {
        DI.i().getModel().fireHideOSD();
    }

    @Override
    public void showToolbar() {
        view.showActionBar();
    }

    @Override
    public void hideToolbar() {
        view.hideActionBar();
    }


    @Override
    public int getScreenHeight() {
        // Returns 0 when there is no OSD manager, which is the tablet case.
        return osdManager != null ? osdManager.getScreenHeight() : 0;
    }

    @Override
    public int getScreenWidth() {
        return osdManager != null ? osdManager.getScreenWidth() : 0;
    }

    @Override
    public void setAutohide(boolean autohide) {
        if (osdManager != null) osdManager.setAutohide(autohide);
    }

    @Override
    public SystemBarConfig getSystemConfig() {
        // Returns null on tablets, so callers must check the result.
        return osdManager != null ? osdManager.getSystemBarConfig() : null;
    }

    @Override
    public void onVideoPressed() {
        if (osdManager != null) osdManager.onVideoPressed();
    }

    @Override
    public void sleepShowed() {
        if (osdManager != null) osdManager.sleepShowed();
    }

    @Override
    public void sleepHided() {
        if (osdManager != null) osdManager.sleepHided();
    }

    public void newConfiguration(Configuration newConfig) {
        // The OSD gets only the orientation, while the model receives the whole configuration.
        if (osdManager != null) osdManager.onConfigurationChanged(newConfig.orientation);
        DI.i().getModel().newConfiguration(newConfig);
    }


    public void onKeyDown(int keyCode, KeyEvent event) {
        if (osdManager != null) osdManager.onKeyDown(keyCode, event);
    }

    public void showUnlockScreen() {
        view.showUnlockScreen();
    }

    @Override
    public void onPause() {
        // The base pause runs first, so events are already being queued when the OSD is told.
        super.onPause();
        if (osdManager != null) osdManager.activityOnPause();
    }

    @Override
    public void onResume() {
        // Queued events are replayed by the base class before the OSD hears of the resume.
        super.onResume();
        if (osdManager != null) osdManager.activityOnResume();
    }


    public void fireVideoClosed() {
        DI.i().getModel().fireVideoClosed();
    }

    public void stopPlaying() {
        DI.i().getModel().stopPlaying();
    }

}
