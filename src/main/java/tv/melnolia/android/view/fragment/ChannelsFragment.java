/*
 * Shows the channel list with each channel's current programme, as a fragment driven by
 * ChannelsViewPresenter. The presenter is created in onCreatePresenters and started with
 * onViewLoaded once the activity exists; it then pushes data and state back through the listener
 * methods here (showData, showLoading, showError, showList, refresh, refreshOrientation). A row
 * tap undoes a pending swipe, sends locked channels to an unlock screen and needs network access
 * before the row is checked and its position goes to the presenter. The fragment's position and
 * the inner adapter's itemChecked hold the same checked row and are kept equal by
 * setListItemChecked. The first visible row is saved on pause and restored on resume, unless a
 * click is still waiting for an unlock.
 */
package tv.melnolia.android.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hudomju.swipe.adapter.ListViewAdapter;

import java.util.List;

import tv.melnolia.android.Config;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.ChannelsViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.SwipeToDismissTouchListener;

public class ChannelsFragment extends BaseFragment implements ChannelsViewPresenter.ChannelsViewPresenterListener {

    public static final String TAG = "ChannelsFragment";

    /**
     * Position of checked item
     */
    private int position = -1;
    private int lastChannelVisiblePosition = 0;
    /**
     * Row that was tapped on a locked channel while the presenter was not unlocked; onResume
     * replays the tap once unlocked, and -1 means nothing is waiting.
     */
    private int clickAfterUnlock = -1;

    /**
     * Set in onCreatePresenters; the lifecycle and click methods below call it without a null
     * check.
     */
    private ChannelsViewPresenter presenter;
    private ChannelAdapter adapter;
    /**
     * Tablets never get swipe actions and never show the landscape-only rlLand block in rows.
     */
    private boolean isTablet;

    @InjectView(R.id.list)
    protected ListView list;

    @InjectView(R.id.rl_loading)
    protected RelativeLayout rlLoading;

    @InjectView(R.id.rl_error)
    protected RelativeLayout rlError;

    /**
     * Swipe helper attached to the list; a row tap first undoes any swipe it still has pending.
     */
    private SwipeToDismissTouchListener<ListViewAdapter> touchListener;

    public static ChannelsFragment newInstance() {
        return new ChannelsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again on every view creation because the boolean resource can differ between
        // configurations.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_channels, container, false);

        // inject views
        ButterKnife.inject(this, rootView);

        // Needs the list injected just above, and also creates the adapter the presenter callbacks
        // refresh.
        initList();

        return rootView;
    }

    /**
     * Single choice mode makes setItemChecked highlight one row at a time. The adapter starts with
     * the activity's current orientation, and the swipe listener is then attached to the same
     * list.
     */
    private void initList() {
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter = new ChannelAdapter(getActivity().getResources().getConfiguration().orientation));

        touchListener =
                new SwipeToDismissTouchListener<>(
                new ListViewAdapter(list),
                new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                    @Override
                    public boolean canDismiss(int position) {
                        // Swipes are allowed only on a phone while the presenter reports portrait;
                        // a tablet, or landscape on any device, returns false here.
                        return !isTablet && presenter.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
                    }

                    @Override
                    public void onPendingDismiss(ListViewAdapter recyclerView, int position) {

                    }

                    @Override
                    public void onDismiss(ListViewAdapter view, int position) {

                    }

                    // A row swiped fully across opens detail for its current programme, or the
                    // unlock screen for a locked channel while the presenter is not unlocked. Rows
                    // whose channel has no current programme do nothing.
                    @Override
                    public void onScrolledToEnd(int gPosition) {
                        Channel channel = (Channel) adapter.getItem(gPosition);

                        if (channel != null && channel.currentEpg != null) {
                            if (!channel.locked || (channel.locked && presenter.isUnlocked())) {
                                presenter.showDetail(channel.currentEpg.id);
                            } else {
                                presenter.showUnlockScreen();
                            }
                        }
                    }
                });
        // Touch events and the list's scroll events both go to the swipe helper, the latter
        // through the scroll listener it creates.
        list.setOnTouchListener(touchListener);
        list.setOnScrollListener(touchListener.makeScrollListener());
    }

    @Override
    public void showLoading() {
        // The loading, error and list states each show exactly one of the three views and hide the
        // other two.
        rlLoading.setVisibility(View.VISIBLE);
        rlError.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        rlLoading.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        rlLoading.setVisibility(View.GONE);
        rlError.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    @Override
    public void uncheckList() {
        // Unchecking resets the fragment's and the adapter's checked row to -1.
        setListItemChecked(position, false);
    }

    @Override
    public void datasetChanged() {
        // adapter stays null until initList runs in onCreateView, so a call before that is
        // ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the injected views and the adapter exist when the presenter
        // starts sending data.
        presenter.onViewLoaded();
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        // The presenter is stored and registered in one step; it receives this fragment as its
        // listener.
        gList.add(presenter = new ChannelsViewPresenter(this));
    }

    @Override
    public void showData(final List<Channel> gChannels) {
        // The adapter keeps this list object itself and notifies the list, so all rows are
        // rebound.
        adapter.setChannelList(gChannels);
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void syncFail() {
    }

    @Override
    public void videoClosed() {
        setListItemChecked(position, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both values are the first visible row; onResume scrolls back to the one returned by
        // getLastChannelScroll.
        presenter.setChannelsFirstItemPosition(list.getFirstVisiblePosition());
        presenter.setLastChannelScroll(list.getFirstVisiblePosition());
    }

    @Override
    public void refreshOrientation(int gOrientation) {
        // Rows are rebound with the orientation the presenter passes, while the log call uses the
        // orientation from the current resources.
        adapter.newOrientation(gOrientation);

        Utils.logLiveScreen(getResources().getConfiguration().orientation);
    }

    /**
     * Handles a row tap at a position. Tapping the row that is already checked does nothing; a
     * locked channel without an unlock shows the unlock screen; with no network a snackbar
     * appears; otherwise the row is checked, passed to the presenter and scrolled into place.
     */
    @OnItemClick(R.id.list)
    public void listItemClick(final int position) {
        if (touchListener.existPendingDismisses()) {
            touchListener.undoPendingDismiss();
        }
        // position is -1 when nothing is checked, so any row passes this test then.
        if (this.position != position) {
            Channel channel = (Channel) adapter.getItem(position);

            // Because !channel.locked is false whenever channel.locked is true, this holds only
            // for a locked channel while the presenter is not unlocked. Example: locked and not
            // unlocked goes to the unlock screen; locked and unlocked goes on to play.
            if (channel != null && channel.locked && (!channel.locked || !presenter.isUnlocked())) {
                if (channel != null && channel.locked) {
                    // Single choice mode has already checked the tapped row, so clearing the
                    // choices and relaying out removes that highlight while the unlock screen
                    // shows.
                    list.clearChoices();
                    list.requestLayout();
                    presenter.showUnlockScreen();
                    // Kept so onResume can repeat this tap after the user unlocks.
                    clickAfterUnlock = position;
                }
            } else {
                ConnectivityManager cm =
                        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A connecting network counts as online; no active network counts as offline.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
                    // The fragment's and the adapter's checked row are reset to none, so any
                    // earlier checked row loses its highlight on its next bind.
                    setListItemChecked(-1, false);
                } else {
                    this.position = position;
                    setListItemChecked(position, true);
                    // The row is checked before the presenter hears of the click, so presenter
                    // callbacks already see the new position.
                    presenter.itemClick(position);

                    // Posted so the scroll runs after the check and the presenter's item click
                    // have updated the layout. It scrolls faster (400 ms against 900 ms) when the
                    // presenter state is STATE_PLAYING; the row ends 86 dp below the top.
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter.getState() != Config.STATE_PLAYING) {
                                list.smoothScrollToPositionFromTop(position, Utils.toPx(86), 900);
                            } else {
                                list.smoothScrollToPositionFromTop(position, Utils.toPx(86), 400);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Keeps the list's check state, the fragment's position and the adapter's itemChecked in step.
     * On false, both fields go to -1 whatever position is passed: setListItemChecked(5, false)
     * unchecks row 5 in the list and leaves position and itemChecked at -1.
     */
    public void setListItemChecked(int position, boolean state) {
        list.setItemChecked(position, state);

        if (state) {
            this.position = position;
            adapter.setItemChecked(position);
        } else {
            this.position = -1;
            adapter.setItemChecked(-1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the screen on each resume with the current resource orientation.
        Utils.logLiveScreen(getResources().getConfiguration().orientation);

        // Example: clickAfterUnlock 3 with the presenter now unlocked replays the tap on row 3 and
        // clears the value. While still locked, the value stays for a later resume and the scroll
        // is restored instead.
        if (clickAfterUnlock >= 0 && presenter.isUnlocked()) {
            listItemClick(clickAfterUnlock);
            clickAfterUnlock = -1;
        } else {
            // Posted so the selection is set after the list has laid out its rows.
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.setSelection(presenter.getLastChannelScroll());
                }
            });
        }
    }

    /**
     * Adapter for ListView
     */
    private class ChannelAdapter extends BaseAdapter {

        /**
         * Same list object the presenter passed to showData; null until then.
         */
        private List<Channel> chanelList;
        /**
         * Mirrors the fragment's position; -1 means no row is drawn as active.
         */
        private int itemChecked = -1;
        /**
         * Decides the portrait or landscape row layout; set in the constructor and replaced by
         * newOrientation.
         */
        private int orientation = Configuration.ORIENTATION_PORTRAIT;

        public ChannelAdapter(int gOrientation) {
            this.orientation = gOrientation;
        }

        public void setChannelList(List<Channel> gChanelList) {
            chanelList = gChanelList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A list that has not arrived yet shows as an empty list.
            return chanelList == null ? 0 : chanelList.size();
        }

        @Override
        public Object getItem(final int position) {
            return chanelList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The row position is the id, so ids change whenever the list's order or contents
            // change.
            return position;
        }

        /**
         * Reuses a recycled row and its tagged holder when one is given, otherwise inflates a row
         * and tags it with a new holder. It then replaces an expired programme and sets every
         * subview's visibility, colors, text and images for this position.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ChannelViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list_item, parent, false);

                holder = new ChannelViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }

            final Channel channel = chanelList.get(position);

            Epg epg = channel.currentEpg;

            // Timestamps are compared in seconds: with an endTimestamp of 1000 and a current time
            // of 1001 s the programme has ended, so the presenter is asked for the current one by
            // epgId. The result is written back into the channel and may still be null.
            if (epg == null || (epg != null && epg.endTimestamp < System.currentTimeMillis() / 1000)) {
                channel.currentEpg = presenter.getCurrentEpgForChannel(channel.epgId);
                epg = channel.currentEpg;
            }

            // Set on every bind because rows are recycled; the programme is read from the list at
            // click time, while channel is the one captured when the row was bound. Nothing
            // happens unless the programme id is positive.
            holder.rlLand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Epg epg = chanelList.get(position).currentEpg;
                    if (epg != null && epg.id > 0 && channel != null) {
                        if (!channel.locked || (channel.locked && presenter.isUnlocked())) {
                            presenter.showDetail(epg.id);
                        } else if (channel.locked) {
                            presenter.showUnlockScreen();
                        }
                    }
                }
            });

            // Hidden on every bind so a recycled row never keeps a rating; it is shown again below
            // only for landscape rows with a positive score.
            holder.tvCsfdScore.setVisibility(View.GONE);
            holder.ivRatingIcon.setVisibility(View.GONE);

            // Portrait hides both the poster and rlLand; landscape shows the poster, and rlLand
            // only on phones.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                holder.rlLand.setVisibility(View.GONE);
                holder.ivPoster.setVisibility(View.GONE);
            } else {
                if (isTablet) {
                    holder.rlLand.setVisibility(View.GONE);
                } else {
                    holder.rlLand.setVisibility(View.VISIBLE);
                }
                holder.ivPoster.setVisibility(View.VISIBLE);
            }

            // Both branches set the drawable and colors because a recycled row may carry the other
            // state.
            if (itemChecked == position) {
                holder.progress.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.progressbar_background_active, null));
                holder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_title));
                holder.detail.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
            } else {
                holder.progress.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.progressbar_background_normal, null));
                holder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
                holder.detail.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtitle));
            }

            // Glide stores the transformed logo on disk for later binds.
            Glide
                    .with(ChannelsFragment.this.getActivity())
                    .load(channel.logo)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.logo);

            if (epg != null) {

                if (epg.live) {
                    holder.tvLive.setVisibility(View.VISIBLE);
                } else {
                    holder.tvLive.setVisibility(View.GONE);
                }

                // Example: a score of 75 shows "75%", with the text color and the icon tint picked
                // by Utils for 75.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && epg.csfd > 0) {
                    holder.tvCsfdScore.setVisibility(View.VISIBLE);
                    holder.ivRatingIcon.setVisibility(View.VISIBLE);
                    holder.tvCsfdScore.setText(String.valueOf(epg.csfd) + "%");
                    holder.tvCsfdScore.setTextColor(Utils.getColorForCsfd(epg.csfd));
                    holder.ivRatingIcon.setColorFilter(ContextCompat.getColor(getActivity(), Utils.getColorResourceForCsfd(epg.csfd)), PorterDuff.Mode.MULTIPLY);
                }

                // Rows whose poster fails to load show no_img.
                Glide
                        .with(ChannelsFragment.this.getActivity())
                        .load(epg.getThumbnail300Url())
                        .error(R.drawable.no_img)
                        .into(holder.ivPoster);

                // Channels that are unlocked, or unlocked through the presenter, show the
                // programme name and subtitle; locked ones show the locked text on both lines, but
                // the progress bar still follows the programme's start and end.
                if (channel != null && (!channel.locked || (channel.locked && presenter.isUnlocked()))) {
                    holder.name.setText(epg.name);
                    holder.progress.setProgress(Utils.calculateProgress(epg.startTimestamp, epg.endTimestamp));
                    String subtitle = Utils.getSubtitleForChannels(epg);
                    holder.detail.setText(subtitle);
                    holder.name.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.detail.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setText(getString(R.string.locked));
                    holder.progress.setProgress(Utils.calculateProgress(epg.startTimestamp, epg.endTimestamp));
                    holder.detail.setText(getString(R.string.locked));

                    holder.name.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.detail.setVisibility(View.VISIBLE);
                }
            } else {
                // INVISIBLE keeps the space these views take, so rows without a programme keep
                // their height.
                holder.name.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.detail.setVisibility(View.INVISIBLE);
                holder.tvLive.setVisibility(View.GONE);
            }

            // padding_left is used on both sides of the content; the progress bar gets
            // padding_left on the left and padding_left_progress on the right. Top and bottom
            // padding are kept as they are.
            holder.rlContent.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), holder.rlContent.getPaddingTop(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), holder.rlContent.getPaddingBottom());
            holder.progress.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), holder.progress.getPaddingTop(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left_progress), holder.progress.getPaddingBottom());
            return convertView;
        }

        /**
         * Only stores the row; its new colors appear when the row is next bound.
         */
        public void setItemChecked(int position) {
            this.itemChecked = position;
        }

        /**
         * Notifies the list so every visible row is rebound with the new layout.
         */
        public void newOrientation(int gOrientation) {
            this.orientation = gOrientation;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's subviews, bound once in the constructor and kept on the row as its tag so
     * recycled rows skip the lookups.
     */
    protected static class ChannelViewHolder {

        @InjectView(R.id.iv_rating_icon)
        protected ImageView ivRatingIcon;

        @InjectView(R.id.channel_logo)
        ImageView logo;

        @InjectView(R.id.channel_name)
        TextView name;

        @InjectView(R.id.channel_progress)
        ProgressBar progress;

        @InjectView(R.id.channel_duration)
        TextView detail;

        @InjectView(R.id.rl_list_item_land)
        RelativeLayout rlLand;

        @InjectView(R.id.tv_csfd_score)
        TextView tvCsfdScore;

        @InjectView(R.id.channel_image)
        ImageView ivPoster;

        @InjectView(R.id.rl_main_content)
        RelativeLayout rlContent;

        @InjectView(R.id.tv_live)
        TextView tvLive;

        public ChannelViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
