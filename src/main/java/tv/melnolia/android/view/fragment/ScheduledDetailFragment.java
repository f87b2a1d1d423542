/*
 * Shows a list of Epg entries that a ScheduledDetailViewPresenter loads, and lets the user expand
 * a row, play it or request and delete recordings. onCreatePresenters builds the presenter from
 * the fragment arguments, and onActivityCreated then asks it to load. The presenter answers
 * through showLoading, showData and refreshData. Row taps go through expandItem, which animates
 * one expanded row at a time. Play buttons go through playPosition, which checks connectivity,
 * marks the row as checked and calls presenter.play. The fragment also reports an estimated
 * content height and the current scroll offset back to the presenter, and exposes both to a parent
 * through getParentHeight and getScrollY.
 */
package tv.melnolia.android.view.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.ScheduledDetailViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.ScrollAndParentHeightFragmentListener;

/**
 * Acts as the presenter's view callback and as a ScrollAndParentHeightFragmentListener, so a
 * parent can read the list's scroll offset and estimated height.
 */
public class ScheduledDetailFragment extends BaseFragment implements ScheduledDetailViewPresenter.ScheduledDetailViewPresenterListener, ScrollAndParentHeightFragmentListener {
    /**
     * The tag to use when adding/finding this fragment
     */
    public static final String TAG = "ScheduledDetailFragment";
    /**
     * The key to retrieve the ID
     */
    public static final String LONG_ID = "long_id";
    public static final String ID_TYPE = "id_type";
    /**
     * Argument key for the Epg id to select on first load. It is read into epgId, which is -1 when
     * the argument is absent.
     */
    private static final String ID_PLAY = "id_play";
    private static final String CHANNEL_ID = "channel_id";
    private static final String PLAY_TYPE = "play_type";
    /**
     * Argument key for a flag: when true, the entry found through ID_PLAY is only checked,
     * expanded and scrolled to, not played.
     */
    private static final String DONT_PLAY = "dont_play";
    @InjectView(R.id.lv_scheduled)
    public ListView lvScheduled;
    /**
     * Set by onCreateView and setNewPlayIdAndType and cleared by showData, so a requested epgId is
     * acted on once per request, not on every data refresh.
     */
    private boolean firstTimeRun = false;
    private boolean isTimeshiftAndArchiveAvailable = true;
    private long id;
    /**
     * Height of a collapsed row in pixels. It also bounds the expanded height, is used in the
     * height estimate and sets the scroll offset from the top.
     */
    private int itemHeight;
    private int type;
    /**
     * Index of the checked (playing) row, or -1 for none. setListItemChecked keeps it in step with
     * the ListView check and with adapter.itemChecked.
     */
    private int position = -1;
    private ScheduledAdapter adapter;
    private ScheduledDetailViewPresenter presenter;
    @InjectView(R.id.ll_loading)
    protected LinearLayout llLoading;
    @InjectView(R.id.rl_main)
    protected RelativeLayout rlMain;
    private long epgId = -1;
    /**
     * Stream type for the next play. It is cleared to an empty string after one play, after which
     * plays use STREAM_TIMESHIFT_VOD_RECORDED.
     */
    private String playType;
    private boolean dontPlay = false;
    private LayoutInflater li;
    private long channelId;
    /**
     * Estimated content height last computed by showData, reported to the presenter and returned
     * by getParentHeight. It stays 0 until data arrives.
     */
    private int height = 0;

    /**
     * Packs every argument into the fragment's Bundle. onCreateView reads them back, except
     * LONG_ID and ID_TYPE, which onCreatePresenters reads.
     */
    public static ScheduledDetailFragment newInstance(long gChannelId, long gId, int gType, long gPlayId, String gPlayType, boolean gDontPlay) {
        ScheduledDetailFragment fragment = new ScheduledDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(LONG_ID, gId);
        bundle.putInt(ID_TYPE, gType);
        bundle.putLong(ID_PLAY, gPlayId);
        bundle.putString(PLAY_TYPE, gPlayType);
        bundle.putBoolean(DONT_PLAY, gDontPlay);
        bundle.putLong(CHANNEL_ID, gChannelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        li = inflater;
        // Arguments are read on every view creation, so firstTimeRun is re-armed and the initial
        // selection is applied again on a new view.
        firstTimeRun = true;
        itemHeight = getResources().getDimensionPixelSize(R.dimen.scheduled_item_height);
        epgId = getArguments().getLong(ID_PLAY, -1);
        playType = getArguments().getString(PLAY_TYPE);
        dontPlay = getArguments().getBoolean(DONT_PLAY, false);
        channelId = getArguments().getLong(CHANNEL_ID, -1);
        isTimeshiftAndArchiveAvailable = DI.i().getConf().isTimeshiftAndArchiveAvailable();
        View rootView = inflater.inflate(R.layout.fragment_detail_scheduled, container, false);
        ButterKnife.inject(this, rootView);
        // A new adapter per view means the expanded and checked state starts at -1 each time the
        // view is rebuilt.
        lvScheduled.setAdapter(adapter = new ScheduledAdapter());
        lvScheduled.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain row tap toggles expansion with playPressed false, so tapping the
                // expanded row collapses it.
                expandItem(view, position,false);
            }
        });
        return rootView;
    }


    /**
     * Toggles the expanded row and animates the change, with at most one row expanded. Tapping the
     * expanded row collapses it. Tapping another row collapses the old one and expands the new one
     * in a single animation. playPressed is true when called from playPosition, and it returns
     * early when that row is already expanded, so pressing play never folds the row.
     */
    private void expandItem(View view, int position, boolean playPressed) {
        View viewToCollapse = null;
        View viewToExpand = null;

        if (adapter.getExpandedItemPosition() != -1) {
            viewToCollapse = adapter.getExpandedItemView();
            if (position == adapter.getExpandedItemPosition() && playPressed) {
                return;
            }
        }

        // Same row again means collapse only, so viewToExpand stays null and expandHeight stays 0
        // unless the collapse branch fills it.
        if (position == adapter.getExpandedItemPosition()) {
            adapter.setExpandedItem(null, -1);
        } else {
            adapter.setExpandedItem(view, position);
            viewToExpand = view;
        }

        ChannelViewHolder holderExpand = null;
        int expandHeight = 0;

        if (viewToExpand != null) {
            holderExpand = (ChannelViewHolder) viewToExpand.getTag();
            // Max lines are raised before measuring, so getExpandItemHeight sees the full wrapped
            // text, not the one-line collapsed form.
            holderExpand.tvScheduledTitle.setMaxLines(20);
            holderExpand.tvScheduledSubtitle2.setMaxLines(100);
            expandHeight = getExpandItemHeight(holderExpand);
        }

        if (viewToCollapse != null) {
            ChannelViewHolder holder = (ChannelViewHolder) viewToCollapse.getTag();
            holder.tvScheduledTitle.setMaxLines(1);
            holder.tvScheduledSubtitle2.setMaxLines(1);

            // When nothing expands, the collapsing row's current height is passed to the animator
            // instead of 0.
            if (expandHeight <= 0) {
                expandHeight = viewToCollapse.getHeight();
            }
        }
        // 500 ms animation between itemHeight for the collapsed state and expandHeight for the
        // expanded state.
        ValueAnimator animator = Utils.getExpandCollapseAnimator(viewToExpand, viewToCollapse,
                500, itemHeight, expandHeight);
        // Stored so getView reapplies this exact height to the expanded row. getView measures
        // again only when the stored value is -1.
        adapter.setExpandHeight(expandHeight);
        final ChannelViewHolder finalHolderExpand = holderExpand;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finalHolderExpand != null) {
                    // Once the row has its final height, the detail text's line limit is fitted to
                    // the space it got.
                    Utils.updateTextViewMaxLinesBasedOnHeight(finalHolderExpand.tvScheduledSubtitle2);
                }
                // Rebinding after the animation lets getView reapply heights, line limits and
                // button states for the new expanded position.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Sums the title height (line height times line count), the subtitle height and the measured
     * height of the detail text, then clamps the total. The lower bound is 140 dp and the upper
     * bound is three collapsed rows. Example with itemHeight 120 px and a 280 px lower bound: 2
     * title lines at 40 px plus 1 subtitle line at 30 px plus 300 px of detail gives 410, clamped
     * to 360. The lower bound is checked first, so a short text always gets at least 140 dp.
     */
    private int getExpandItemHeight(ChannelViewHolder holderExpand) {
        int expandHeight = 0;
        int minExpandedHeight = Utils.toPx(140);
        int maxItemHeight = itemHeight * 3;
        int lineHeight = holderExpand.tvScheduledTitle.getLineHeight();
        int lineCount = holderExpand.tvScheduledTitle.getLineCount();
        expandHeight += (lineHeight * lineCount);
        expandHeight += (holderExpand.tvScheduledSubtitle.getLineHeight() *
                holderExpand.tvScheduledSubtitle.getLineCount());

        // The detail text is measured at its current width less 90 dp, AT_MOST, with unbounded
        // height, so the result is its wrapped height at that width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                holderExpand.tvScheduledSubtitle2.getWidth() - Utils.toPx(90), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holderExpand.tvScheduledSubtitle2.measure(widthMeasureSpec, heightMeasureSpec);
        expandHeight += holderExpand.tvScheduledSubtitle2.getMeasuredHeight();
        if (expandHeight < minExpandedHeight) {
            expandHeight = minExpandedHeight;
        } else if (expandHeight > maxItemHeight) {
            expandHeight = maxItemHeight;
        }
        return expandHeight;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreatePresenters having already created the presenter; before that,
        // presenter is null.
        presenter.onViewLoaded();
    }

    @Override
    public void showLoading() {
        llLoading.setVisibility(View.VISIBLE);
        lvScheduled.setVisibility(View.GONE);
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        // The presenter is built from the list id and type arguments, which are fixed for this
        // fragment instance.
        id = getArguments().getLong(LONG_ID);
        type = getArguments().getInt(ID_TYPE);
        gList.add(presenter = new ScheduledDetailViewPresenter(this, id, type));
    }

    @Override
    public void videoClosed() {
        // The player closed, so the checked row is cleared; setListItemChecked ignores the index
        // when state is false.
        setListItemChecked(position, false);
    }

    @Override
    public void setNewPlayIdAndType(long gChannelId,long playId, String gPlayType, boolean gDontPlay) {
        channelId = gChannelId;
        epgId = playId;
        playType = gPlayType;
        dontPlay = gDontPlay;
        // Only stores the new request and re-arms firstTimeRun. The selection is applied by the
        // next showData call, not here.
        firstTimeRun = true;

    }

    @Override
    public void uncheck() {
        setListItemChecked(position, false);
    }

    @Override
    public void refreshData(List<Epg> epgs) {
        // adapter is null until onCreateView has run, so data arriving earlier is dropped.
        if (adapter != null) {
            adapter.setScheduledList(epgs);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // One-shot listener: after the next full layout it reports height and scroll to the
        // presenter, then removes itself so later layouts don't report again. The API check picks
        // the method name that exists on the running version.
        rlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.setHeight(height, (int) getScrollY());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    rlMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Keeps the ListView check, this.position and adapter.itemChecked in agreement. With state
     * false, all of them go to -1, whatever index was passed. The adapter only recolors rows on
     * the notifyDataSetChanged at the end.
     */
    public void setListItemChecked(int position, boolean state) {
        lvScheduled.setItemChecked(position, state);
        if (state) {
            this.position = position;
            adapter.setItemChecked(position);
        } else {
            this.position = -1;
            adapter.setItemChecked(-1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before the presenter exists, hence the null checks. Becoming
        // visible also re-reports height and scroll, since a parent may have changed while hidden.
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.setVisibility(true);
                presenter.setHeight(height, (int) getScrollY());
            }
        } else {
            if (presenter != null) {
                presenter.setVisibility(false);
            }
        }

    }

    @Override
    public void refreshOrientation(int orientation) {
        // The adapter just rebinds. invalidateViews makes every visible row redraw with the
        // current configuration.
        adapter.newOrientation(orientation);
        lvScheduled.invalidateViews();
    }

    @Override
    public void showData(List<Epg> gEpg, int gPosition) {
        // Any previous check is cleared before new data is bound, so a stale index never stays
        // highlighted on a changed list.
        setListItemChecked(position, false);
        llLoading.setVisibility(View.GONE);
        lvScheduled.setVisibility(View.VISIBLE);
        adapter.setScheduledList(gEpg);
        // The requested entry is handled only on the first data load after a request, and only for
        // a positive epgId. An index the presenter can't find (negative) is skipped silently.
        if (firstTimeRun && epgId > 0) {
            firstTimeRun = false;
            final int epgPosition = presenter.getPositionFromId(channelId,epgId);
            if (epgPosition > -1) {
                if (dontPlay) {
                    position = epgPosition;
                    setListItemChecked(position,true);
                    // Expansion is recorded by position only, with no row view yet. expandHeight
                    // -1 makes getView measure the row when it binds it.
                    adapter.setExpandedItem(null,position);
                    adapter.setExpandHeight(-1);
                    adapter.notifyDataSetChanged();
                    // Posted so the scroll runs after the list has laid out the new data. The row
                    // is placed one collapsed row plus 1 dp from the top.
                    this.lvScheduled.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.scrollToPosition(position);
                            lvScheduled.smoothScrollToPositionFromTop(position, itemHeight + Utils.toPx(1), 400);
                        }
                    });
                } else {
                    playPosition(epgPosition,null);
                }
            }
        }
        // Estimated content height is one collapsed row per entry plus two extra rows. For
        // example, 10 entries at 120 px give 120*10 + 240 = 1440 px. It is stored in height and
        // reported with the current scroll offset.
        presenter.setHeight(height = itemHeight * gEpg.size() + itemHeight*2, (int) getScrollY());

    }

    /**
     * Asks for confirmation and, on yes, asks the presenter to delete the recording at this
     * position. No closes the dialog without doing anything else.
     */
    private void deleteItemOnPosition(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage(getString(R.string.recorded_really_delete_singular));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteRecorded(position);

            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * view is the row to animate when called from a row's play button. It is null when called from
     * showData, in which case expansion is set by position.
     */
    public void playPosition(final int position, View view){
        Epg epg = (Epg) adapter.getItem(position);
        // Only types 1, 4, 6 and 7 can play, and any type on a live request ("l"). Pressing the row
        // that is already playing while the presenter state is 3 or more does not restart it; the
        // current check is restored instead.
        if ((epg.broadcastsType != Epg.TYPE_TO_PLAY
                && epg.broadcastsType != Epg.TYPE_TO_RECORD_PLAY &&
                epg.broadcastsType != Epg.TYPE_RECORDING_TO_PLAY &&
                epg.broadcastsType != Epg.TYPE_SENDING_TO_PLAY && !VideoFragment.STREAM_LIVE.equals(playType))
                || (this.position == position && presenter.getState() >= Config.STATE_PLAYING)) {
            // A refused play undoes the check the ListView may have made on tap: nothing checked
            // means clear, otherwise the row that was checked is checked again.
            if (this.position == -1) {
                setListItemChecked(position, false);
            } else {
                setListItemChecked(this.position, true);
            }
        } else {

            // Play needs an active or connecting network. Without one, a Snackbar is shown and
            // every check is cleared, so no row looks like it is playing.
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
                setListItemChecked(-1, false);
            } else {
                this.position = position;
                setListItemChecked(position, true);
                if (view != null){
                    expandItem(view, position,true);
                }
                else{
                    // No row view to animate, so the row is marked expanded by position and
                    // measured when getView binds it.
                    adapter.setExpandedItem(null, position);
                    adapter.setExpandHeight(-1);
                    adapter.notifyDataSetChanged();
                }
                // An empty or null playType means the default stream type. A given type is used
                // for this one play, then cleared.
                if (TextUtils.isEmpty(playType)) {
                    presenter.play(epg.channelId, epg.startTimestamp, epg.endTimestamp, VideoFragment.STREAM_TIMESHIFT_VOD_RECORDED,epg);
                } else {
                    presenter.play(epg.channelId, epg.startTimestamp, epg.endTimestamp, playType,epg);
                    playType = "";
                }
                // Posted so the scroll runs after the check and expansion changes have been laid
                // out, placing the row one collapsed row plus 1 dp below the top.
                this.lvScheduled.post(new Runnable() {
                    @Override
                    public void run() {

                        presenter.scrollToPosition(position);
                        lvScheduled.smoothScrollToPositionFromTop(position, itemHeight + Utils.toPx(1), 400);
                    }
                });
            }
        }
    }

    @Override
    public void showCantAddToRecorded() {
        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.recorded_cant_add), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public float getScrollY(){
        float result = 0;
        if (lvScheduled != null) {
            View firstRow = lvScheduled.getChildAt(0); //this is the first visible row
            if (firstRow != null) {
                result = -firstRow.getTop() + lvScheduled.getFirstVisiblePosition() * firstRow.getHeight();
            }
        }
        return result;
    }


    @Override
    public int getParentHeight() {
        return height;
    }

    /**
     * Binds Epg entries to rows and holds the list's view state. itemChecked is the highlighted
     * row. expandedItemPosition and expandedItemView track the one expanded row. expandHeight is
     * that row's height, with -1 meaning measure on the next bind.
     */
    public class ScheduledAdapter extends BaseAdapter {
        private List<Epg> scheduledList;
        /**
         * Read once when the adapter is created. A value of 0 or less hides the buttons of every
         * type except TYPE_TO_PLAY.
         */
        private int pvrLimit = DI.i().getConf().getPvrLimit();
        private int itemChecked = -1;
        private int expandedItemPosition = -1;
        /**
         * Can be null when expansion was set by position only. getView then fills it with
         * whichever row view binds that position.
         */
        private View expandedItemView = null;
        private int expandHeight = -1;

        public void setScheduledList(List<Epg> gScheduledList) {
            this.scheduledList = gScheduledList;
            notifyDataSetChanged();
        }

        public void setExpandedItem(View view, int position) {
            this.expandedItemPosition = position;
            this.expandedItemView = view;
        }

        public View getExpandedItemView() {
            return expandedItemView;
        }

        public int getExpandedItemPosition() {
            return expandedItemPosition;
        }

        @Override
        public int getCount() {
            // A list that has not been set yet counts as empty, so the ListView shows no rows.
            return scheduledList == null ? 0 : scheduledList.size();
        }

        @Override
        public Object getItem(int position) {
            return scheduledList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ChannelViewHolder holder;
            // A recycled row keeps its holder as the view tag, so views are looked up only when a
            // new row is inflated.
            if (view == null) {
                view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.scheduled_list_item, parent, false);
                holder = new ChannelViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ChannelViewHolder) view.getTag();
            }

            final Epg epg = scheduledList.get(position);
            if (position == expandedItemPosition) {
                if (expandedItemView == null) {
                    expandedItemView = view;
                }
            }
            else {
                // Recycled views may still carry an expanded height and line limits, so every
                // non-expanded row is reset to the collapsed height and one line.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = itemHeight;
                view.setLayoutParams(lp);
                holder.tvScheduledTitle.setMaxLines(1);
                holder.tvScheduledSubtitle2.setMaxLines(1);
            }

            // The live badge shows only while the entry's end time, in seconds, is still ahead of
            // now (milliseconds divided by 1000).
            if (epg.live && epg.endTimestamp > System.currentTimeMillis() / 1000) {
                holder.tvLive.setVisibility(View.VISIBLE);
            } else {
                holder.tvLive.setVisibility(View.GONE);
            }
            if (position == expandedItemPosition) {
                // Expanded row: no buttons for TYPE_NONE, or when there is no recording quota
                // unless the entry is TYPE_TO_PLAY. Otherwise each type sets both button groups
                // fully, so recycled state doesn't leak between types.
                if (epg.broadcastsType == Epg.TYPE_NONE || (pvrLimit <= 0 && epg.broadcastsType != Epg.TYPE_TO_PLAY)) {
                    holder.rlScheduledBtn.setVisibility(View.GONE);
                    holder.rlScheduledBtn2.setVisibility(View.GONE);
                } else if (epg.broadcastsType == Epg.TYPE_TO_PLAY) {
                    holder.rlScheduledBtn.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_icon));
                    holder.ivScheduled.setColorFilter(null);
                    holder.progress.setVisibility(View.GONE);
                    holder.tvBtnText.setVisibility(View.GONE);
                    holder.rlScheduledBtn2.setVisibility(View.GONE);
                } else if (epg.broadcastsType == Epg.TYPE_TO_RECORD_PLAY) {
                    holder.rlScheduledBtn.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_icon));
                    holder.ivScheduled.setColorFilter(null);
                    holder.progress.setVisibility(View.GONE);
                    holder.tvBtnText.setVisibility(View.GONE);
                    holder.rlScheduledBtn2.setVisibility(View.VISIBLE);
                    holder.ivScheduled2.setVisibility(View.VISIBLE);
                    holder.ivScheduled2.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.record_icon));
                    holder.progress2.setVisibility(View.GONE);
                    holder.ivScheduled2.setColorFilter(null);
                    holder.tvBtnText2.setVisibility(View.VISIBLE);
                    holder.tvBtnText2.setText(getString(R.string.program_detail_section_manages_button_record));
                    holder.tvBtnText2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_title));

                } else if (epg.broadcastsType == Epg.TYPE_RECORDING) {
                    holder.rlScheduledBtn.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recording_icon));
                    holder.progress.setVisibility(View.GONE);
                    holder.tvBtnText.setText(getString(R.string.program_detail_section_manages_button_will_record));
                    holder.tvBtnText.setVisibility(View.VISIBLE);
                    holder.tvBtnText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    holder.ivScheduled.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    holder.rlScheduledBtn2.setVisibility(View.GONE);
                } else if (epg.broadcastsType == Epg.TYPE_RECORDING_TO_PLAY) {
                    holder.rlScheduledBtn2.setVisibility(View.VISIBLE);
                    holder.ivScheduled2.setVisibility(View.VISIBLE);
                    holder.ivScheduled2.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recording_icon));
                    holder.progress2.setVisibility(View.GONE);
                    holder.tvBtnText2.setText(getString(R.string.program_detail_section_manages_button_recording));
                    holder.tvBtnText2.setVisibility(View.VISIBLE);
                    holder.tvBtnText2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    holder.ivScheduled2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    holder.rlScheduledBtn.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_icon));
                    holder.ivScheduled.setColorFilter(null);
                    holder.progress.setVisibility(View.GONE);
                    holder.tvBtnText.setVisibility(View.GONE);
                } else if (epg.broadcastsType == Epg.TYPE_TO_RECORD) {
                    holder.rlScheduledBtn.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.record_icon));
                    holder.progress.setVisibility(View.GONE);
                    holder.ivScheduled.setColorFilter(null);
                    holder.tvBtnText.setVisibility(View.VISIBLE);
                    holder.tvBtnText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_title));
                    holder.tvBtnText.setText(getString(R.string.program_detail_section_manages_button_record));
                    holder.rlScheduledBtn2.setVisibility(View.GONE);
                } else if (epg.broadcastsType == Epg.TYPE_SENDING) {
                    holder.rlScheduledBtn.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setColorFilter(null);
                    holder.tvBtnText.setVisibility(View.VISIBLE);
                    holder.tvBtnText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_title));
                    holder.tvBtnText.setText(getString(R.string.program_detail_section_manages_button_sending));
                    holder.rlScheduledBtn2.setVisibility(View.GONE);
                } else if (epg.broadcastsType == Epg.TYPE_SENDING_TO_PLAY) {
                    holder.rlScheduledBtn2.setVisibility(View.VISIBLE);
                    holder.ivScheduled2.setVisibility(View.GONE);
                    holder.progress2.setVisibility(View.VISIBLE);
                    holder.ivScheduled2.setColorFilter(null);
                    holder.tvBtnText2.setVisibility(View.VISIBLE);
                    holder.tvBtnText2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_title));
                    holder.tvBtnText2.setText(getString(R.string.program_detail_section_manages_button_sending));
                    holder.rlScheduledBtn.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_icon));
                    holder.ivScheduled.setColorFilter(null);
                    holder.progress.setVisibility(View.GONE);
                    holder.tvBtnText.setVisibility(View.GONE);
                }
            } else {
                // Collapsed row: playable types show a small play indicator in the first slot, and
                // every other type shows no buttons.
                if (epg.broadcastsType == Epg.TYPE_RECORDING_TO_PLAY
                        || epg.broadcastsType == Epg.TYPE_SENDING_TO_PLAY
                        || epg.broadcastsType == Epg.TYPE_TO_PLAY
                        || epg.broadcastsType == Epg.TYPE_TO_RECORD_PLAY) {
                    holder.rlScheduledBtn.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setVisibility(View.VISIBLE);
                    holder.ivScheduled.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_indicator));
                    holder.progress.setVisibility(View.GONE);
                    holder.ivScheduled.setColorFilter(null);
                    holder.tvBtnText.setVisibility(View.GONE);
                    holder.rlScheduledBtn2.setVisibility(View.GONE);
                } else {
                    holder.rlScheduledBtn.setVisibility(View.GONE);
                    holder.rlScheduledBtn2.setVisibility(View.GONE);
                }
            }

            final View finalView = view;
            // Only the expanded row's buttons act on the entry. On a collapsed row, the first
            // button just expands the row.
            if (position == expandedItemPosition) {
                holder.rlScheduledBtn.setBackground(getResources().getDrawable(R.drawable.transparent_clickable));
                holder.rlScheduledBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (epg.broadcastsType == Epg.TYPE_TO_RECORD) {
                            presenter.onEpgClicked(epg,epg.broadcastsType);
                            // After the recording request is sent, the entry is switched locally
                            // to TYPE_SENDING, which shows a progress state until new data
                            // replaces it.
                            epg.broadcastsType = Epg.TYPE_SENDING;
                            notifyDataSetChanged();
                        } else if (epg.broadcastsType == Epg.TYPE_RECORDING) {
                            // An entry already set to record offers deletion, behind a
                            // confirmation dialog.
                            deleteItemOnPosition(position);
                        } else if (epg.broadcastsType == Epg.TYPE_TO_PLAY ||
                                epg.broadcastsType == Epg.TYPE_TO_RECORD_PLAY ||
                                epg.broadcastsType == Epg.TYPE_RECORDING_TO_PLAY ||
                                epg.broadcastsType == Epg.TYPE_SENDING_TO_PLAY) {
                            playPosition(position,finalView);
                        }
                    }
                });
                holder.rlScheduledBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second button records a playable entry, sending TYPE_TO_RECORD to
                        // the presenter while the row shows TYPE_SENDING_TO_PLAY until refreshed.
                        if (epg.broadcastsType == Epg.TYPE_TO_RECORD_PLAY) {
                            presenter.onEpgClicked(epg, Epg.TYPE_TO_RECORD);
                            epg.broadcastsType = Epg.TYPE_SENDING_TO_PLAY;
                            notifyDataSetChanged();
                        } else if (epg.broadcastsType == Epg.TYPE_RECORDING_TO_PLAY) {
                            deleteItemOnPosition(position);
                        }
                    }
                });
            } else {
                holder.rlScheduledBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandItem(finalView, position,false);
                    }
                });
                holder.rlScheduledBtn.setBackgroundColor(Color.TRANSPARENT);
            }
            // The checked row is activated and uses the active text colors. Every other row is
            // reset explicitly, because views are recycled.
            if (itemChecked == position) {
                view.setActivated(true);
                holder.tvScheduledTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_title));
                holder.tvScheduledSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
                holder.tvScheduledSubtitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
            } else {
                view.setActivated(false);
                holder.tvScheduledTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
                holder.tvScheduledSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtitle));
                holder.tvScheduledSubtitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
            }

            holder.tvScheduledTitle.setText(epg.name);
            holder.tvScheduledSubtitle.setText(Utils.getScheduledSubtitle(epg));
            holder.tvScheduledSubtitle2.setText(Utils.getScheduledSubtitle2(epg));
            // Both horizontal paddings come from the same padding_left dimension; top and bottom
            // padding are kept.
            holder.rlContent.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left),
                    holder.rlContent.getPaddingTop(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left),
                    holder.rlContent.getPaddingBottom());

            if (position == expandedItemPosition) {
                // The expanded height is measured once per expansion and reused on later binds,
                // until setExpandHeight sets it again.
                if (expandHeight == -1) {
                    expandHeight = getExpandItemHeight(holder);
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = expandHeight;
                view.setLayoutParams(lp);
                holder.tvScheduledTitle.setMaxLines(20);
                holder.tvScheduledSubtitle2.setMaxLines(100);
                // After the row gets its final height, the detail text's line limit is fitted to
                // the space it has.
                Utils.updateTextViewMaxLinesBasedOnHeight(holder.tvScheduledSubtitle2);
            }
            return view;
        }



        /**
         * Only stores the index. Callers must call notifyDataSetChanged for the highlight to
         * change, as setListItemChecked does.
         */
        public void setItemChecked(int gItemChecked) {
            this.itemChecked = gItemChecked;
        }

        public void newOrientation(int gOrientation) {
            notifyDataSetChanged();
        }

        public void setExpandHeight(int gExpandHeight) {
            this.expandHeight = gExpandHeight;
        }
    }

    /**
     * One holder per row view, stored as the view's tag. Its constructor fills every field from
     * that row through ButterKnife.
     */
    protected static class ChannelViewHolder {
        @InjectView(R.id.tv_scheduled_title)
        TextView tvScheduledTitle;
        @InjectView(R.id.tv_scheduled_subtitle)
        TextView tvScheduledSubtitle;
        @InjectView(R.id.tv_scheduled_subtitle_2)
        TextView tvScheduledSubtitle2;
        @InjectView(R.id.rl_scheduled_btn)
        RelativeLayout rlScheduledBtn;
        @InjectView(R.id.iv_scheduled)
        ImageView ivScheduled;
        @InjectView(R.id.tv_scheduled_btn)
        TextView tvBtnText;
        @InjectView(R.id.progress_scheduled)
        ProgressBar progress;
        @InjectView(R.id.rl_scheduled_content)
        RelativeLayout rlContent;
        @InjectView(R.id.rl_scheduled_btn_2)
        RelativeLayout rlScheduledBtn2;
        @InjectView(R.id.iv_scheduled_2)
        ImageView ivScheduled2;
        @InjectView(R.id.tv_scheduled_btn_2)
        TextView tvBtnText2;
        @InjectView(R.id.progress_scheduled_2)
        ProgressBar progress2;
        @InjectView(R.id.tv_live)
        TextView tvLive;

        public ChannelViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
