/*
 * Presenter for the detail activity that passes detail and playback requests from the detail view
 * presenter on to DetailActivity. Heights come from the activity, and the status bar height comes
 * from the OSD on phones or is measured on tablets. Model events are dropped, and the
 * four-argument openDetail, toolbar and tablet callbacks do nothing.
 */
package tv.melnolia.android.presenter.screen;

import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.presenter.view.DetailViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.activity.DetailActivity;

public class DetailScreenPresenter extends AbstractScreenPresenter implements
        DetailViewPresenter.DetailViewPresenterParentListener {

    /**
     * Typed reference to the same activity as the base view field, used for calls that only
     * DetailActivity offers.
     */
    DetailActivity view;

    public DetailScreenPresenter(DetailActivity gView) {
        super(gView);
        view = gView;
    }


    public void onActivityCreate() {

    }

    @Override
    public void handleModelEvent(ModelEvent gEvent) {
        // Replaces the base handling, so STATE_CHANGED does not reach the OSD here.
        switch (gEvent.id) {
            case ModelEvent.STATE_CHANGED:
                break;

        }

    }

    @Override
    public void openDetail(long gId) {
        view.openDetail(gId);
    }

    @Override
    public void openDetail(long gChannelId, long gId, long playId, String type) {

    }

    @Override
    public void play(long gChannelId, long start, long end, String type, Epg epg) {
        // Forwarded unchanged, with no tablet branch, unlike the main screen.
        view.play(gChannelId, start, end, type, epg);
    }

    @Override
    public int getStatusBarHeight() {
        // Tablets have no OSD manager; the height is then measured on the window.
        return osdManager != null ? osdManager.getSystemBarConfig().getStatusBarHeight() : Utils.getStatusBarHeight(view);
    }

    @Override
    public int getVideoHeight() {
        return view.getVideoHeight();
    }

    @Override
    public int getFragmentHeight() {
        return view.getFragmentDetailHeight();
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
    public void detailClosed() {

    }

}
