/*
 * Shows one programme's name, time subtitle and description. newInstance puts the channel and
 * programme ids into the arguments, onCreatePresenters reads them back and builds the presenter,
 * and the presenter delivers the programme and channel through showData. A tap on the detail area
 * asks the presenter to open the detail for the programme id. onPlayButtonClicked starts playback
 * over the programme's start and end only after showData has supplied a programme and while a
 * network is connected or connecting.
 */
package tv.melnolia.android.view.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.EpgDetailViewPresenter;
import tv.melnolia.android.utils.Utils;

public class EpgDetailFragment extends BaseFragment implements EpgDetailViewPresenter.EpgDetailViewPresenterListener {

    /**
     * Argument keys shared by newInstance and onCreatePresenters.
     */
    private static final String EPG_ID_ARG = "epg_id";
    private static final String CHANNEL_ID_ARG = "channel_id";

    private EpgDetailViewPresenter presenter;
    private long epgId;
    private long channelId;
    /**
     * Null until showData delivers a programme, and set back to null if it delivers none.
     */
    private Epg epg;

    @InjectView(R.id.name)
    protected TextView name;

    @InjectView(R.id.duration)
    protected TextView duration;

    @InjectView(R.id.text)
    protected TextView text;

    /**
     * Arguments must be set this way, because onCreatePresenters reads both ids from them.
     */
    public static EpgDetailFragment newInstance(long gChannelId, long gEpgId) {
        EpgDetailFragment fragment = new EpgDetailFragment();
        Bundle args = new Bundle();
        args.putLong(EPG_ID_ARG, gEpgId);
        args.putLong(CHANNEL_ID_ARG, gChannelId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_epg_detail, container, false);

        // inject views
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @OnClick(R.id.rl_epg_detail)
    protected void onRlClicked() {
        presenter.openDetail(epgId);
    }

    /**
     * Does nothing before showData has delivered a programme; offline, only a snackbar appears.
     */
    protected void onPlayButtonClicked() {
        if (epg != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
            } else {
                presenter.play(channelId, epg.startTimestamp, epg.endTimestamp, "t", epg);
            }
        }
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        // Assumes the arguments bundle was set by newInstance; a missing key reads as 0.
        Bundle args = getArguments();
        epgId = args.getLong(EPG_ID_ARG);
        channelId = args.getLong(CHANNEL_ID_ARG);

        gList.add(presenter = new EpgDetailViewPresenter(this, epgId, channelId));
    }

    @Override
    public void showData(Epg gEpg, Channel gChannel) {
        // Stored even when null, which turns play into a no-op; a null programme leaves the text
        // views as they were.
        epg = gEpg;

        if (epg != null) {
            name.setText(epg.name);

            duration.setText(Utils.getEpgDetailSubtitle(gEpg));
            text.setText(Utils.getEpgDetailText(gEpg));
        }
    }
}
