/*
 * Shows one programme together with its channel: on every resume it reads the Epg by epgId and the
 * Channel by channelId from the model and hands both to the view. Play and detail requests from
 * the view go to the parent listener. No model events are registered, so the data changes only on
 * resume.
 */
package tv.melnolia.android.presenter.view;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractViewPresenter;

public class EpgDetailViewPresenter extends AbstractViewPresenter<EpgDetailViewPresenter.EpgDetailViewPresenterParentListener> {

    private EpgDetailViewPresenterListener view;
    /**
     * Stored in onViewLoaded, but play and openDetail fetch the parent through getParent() at call
     * time instead.
     */
    private EpgDetailViewPresenterParentListener parent;
    private long epgId;
    private long channelId;

    public EpgDetailViewPresenter(EpgDetailViewPresenterListener view, long epgId, long channelId) {
        this.view = view;
        this.epgId = epgId;
        this.channelId = channelId;
    }

    @Override
    public void handleModelEvent(ModelEvent ev) {
        switch (ev.id) {

        }
    }

    public void onViewLoaded() {
        parent = getParent();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
        view.showData(DI.i().getModel().getEpg(epgId), DI.i().getModel().getChannel(channelId));
    }

    public void play(long channelId, long start, long end, String type, Epg epg) {
        getParent().play(channelId, start, end, type, epg);
    }

    public void openDetail(long programId) {
        getParent().openDetail(programId);
    }

    public interface EpgDetailViewPresenterListener {
        void showData(Epg item, Channel channel);
    }

    public interface EpgDetailViewPresenterParentListener {
        void play(long channelId, long start, long end, String type, Epg epg);

        void openDetail(long programId);
    }
}
