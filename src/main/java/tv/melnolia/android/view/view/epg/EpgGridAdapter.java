/*
 * Supplies the cells of the programme grid. Each line is a channel from the list and each item is
 * one entry of that channel's epgs. createView inflates a cell and attaches an EpgViewHolder as
 * its tag, and fillView reuses that holder to write the entry's name and subtitle and to toggle
 * the live badge.
 */
package tv.melnolia.android.view.view.epg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.grid.GridAdapter;

public class EpgGridAdapter extends GridAdapter {
    /**
     * A line index is a position in this list, for both fillView and getChannelOnPosition.
     */
    List<Channel> channelList;
    private long selectedId = -1;

    public EpgGridAdapter(List<Channel> gChannelList) {
        channelList = gChannelList;
    }

    @Override
    public View createView(int gViewType, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_epg_grid_item, parent, false);
        view.setTag(new EpgViewHolder(view));
        return view;
    }

    @Override
    public void fillView(int gLineIndex, int gItemIndex, int gViewType, View gView) {
        // This is the tag set in createView, so views passed to fillView must come from
        // createView.
        EpgViewHolder holder = (EpgViewHolder) gView.getTag();
        Channel channel = channelList.get(gLineIndex);
        // Moves the channel's epgs cursor to the requested item and reads it through current, so
        // the cursor is left at the last filled item.
        channel.epgs.setPosition(gItemIndex);
        Epg item = channel.epgs.current();
        // endTimestamp is compared in seconds. At 125,400 ms the current time is 125 s, so an
        // entry ending at 126 still shows the badge and one ending at 125 does not.
        if (item.live && item.endTimestamp > System.currentTimeMillis() / 1000) {
            holder.tvLive.setVisibility(View.VISIBLE);
        } else {
            holder.tvLive.setVisibility(View.GONE);
        }

        // A locked channel shows the locked text in both fields unless the model reports it as
        // unlocked.
        if (channel.locked && (!channel.locked || !DI.i().getModel().isUnlocked())) {
            holder.name.setText(DI.i().getApp().getString(R.string.locked));
            holder.duration.setText(DI.i().getApp().getString(R.string.locked));
        } else {
            holder.name.setText(item.name);
            holder.duration.setText(Utils.getEpgGridSubtitle(item));
        }
    }

    public void setCheckedItem(int gLineIndex, int gItemIndex) {
    }

    public Channel getChannelOnPosition(int gLine) {
        return channelList.get(gLine);
    }

    public List<Channel> getChannels() {
        return channelList;
    }

    /**
     * Holds a cell's views so that fillView avoids repeated lookups.
     */
    public static class EpgViewHolder {
        @InjectView(R.id.name)
        protected TextView name;

        @InjectView(R.id.duration)
        protected TextView duration;

        @InjectView(R.id.tv_live)
        protected TextView tvLive;

        public EpgViewHolder(View gView) {
            ButterKnife.inject(this, gView);
        }
    }
}
