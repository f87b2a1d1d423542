/*
 * Shows a programme guide built from three synchronized custom grids: a channel logo column, a
 * timeline row and the programme grid, each inside scroll views that are paired for horizontal or
 * vertical movement. showData turns the presenter's channel list into grid lines, one per channel,
 * with programme items placed by start and end time relative to the selected calendar day;
 * CalendarManager callbacks feed day changes back to the presenter. Tapping a programme either
 * expands an inline pager of detail pages under its line on phones, through a scroll-then-grow
 * animation, or hands the item to the presenter on tablets. openedLine and the two animation flags
 * are the shared state that openDetail, closeDetail, onBackPressed and scroll-end snapping check
 * before acting. Scroll position and selected day are saved to Config on pause and restored on a
 * later layout.
 */
package tv.melnolia.android.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.rallemex.joogar.shared.cursor.JoogarCursor;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.EpgViewPresenter;
import tv.melnolia.android.utils.DateUtils;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.MyHorizontalScrollView;
import tv.melnolia.android.view.view.MyVerticalScrollView;
import tv.melnolia.android.view.view.epg.CalendarManager;
import tv.melnolia.android.view.view.epg.EpgGridAdapter;
import tv.melnolia.android.view.view.epg.EpgGridView;
import tv.melnolia.android.view.view.epg.EpgTimelineAdapter;
import tv.melnolia.android.view.view.epg.ScrollEndListener;
import tv.melnolia.android.view.view.epg.TimelineGridView;
import tv.melnolia.android.view.view.grid.GridAdapter;
import tv.melnolia.android.view.view.grid.GridItem;
import tv.melnolia.android.view.view.grid.GridLine;
import tv.melnolia.android.view.view.grid.GridView;
import tv.melnolia.android.view.view.grid.OnGridItemClickedListener;
import tv.melnolia.android.view.view.grid.SimpleGridLine;

@SuppressWarnings({"MagicConstant", "unused", "FieldCanBeLocal"})
public class EpgFragment extends BaseFragment implements OnGridItemClickedListener, CalendarManager.CalendarManagerListener, EpgViewPresenter.EpgViewPresenterListener {

    public static final String TAG = "EpgFragment";
    private static final String SCROLL_X_INSTANCE = "scroll-x";
    private static final String SCROLL_Y_INSTANCE = "scroll-y";
    // Scroll offsets captured in onDestroyView and reapplied after the next onCreateView; -1 means
    // nothing saved, and only values above zero are reapplied. Because the instance is retained,
    // these survive view recreation.
    int lastScrollX = -1;
    int lastScrollY = -1;

    @InjectView(R.id.epg)
    protected View epgView;
    @InjectView(R.id.loading)
    protected View loadingView;
    @InjectView(R.id.error)
    protected View errorView;
    @InjectView(R.id.vertical_grid_scrollview)
    protected MyVerticalScrollView verticalGridScrollView;
    @InjectView(R.id.channel_scrollview)
    protected MyVerticalScrollView channelScrollView;
    @InjectView(R.id.channel_grid)
    protected GridView channelGrid;
    @InjectView(R.id.timeline_scrollview)
    protected MyHorizontalScrollView timelineScrollView;
    @InjectView(R.id.timeline_grid)
    protected TimelineGridView timelineGrid;
    @InjectView(R.id.horizontal_grid_scrollview)
    protected MyHorizontalScrollView horizontalGridScrollView;
    @InjectView(R.id.grid)
    protected EpgGridView epgGrid;
    @InjectView(R.id.detail_container)
    protected RelativeLayout detailContainer;
    @InjectView(R.id.detail_pager)
    protected ViewPager detailPager;
    @InjectView(R.id.detail_pager_glass)
    protected View detailPagerGlass;
    @InjectView(R.id.play_button)
    protected View playButton;
    @InjectView(R.id.play_button_arrow)
    protected View playButtonArrow;
    @InjectView(R.id.channel_logo)
    protected ImageView channelLogo;
    @InjectView(R.id.selected_day)
    protected TextView selectedDay;
    @InjectView(R.id.calendar_layout)
    protected LinearLayout calendarLayout;
    @InjectView(R.id.calendar_scrollview)
    protected HorizontalScrollView calendarScrollView;
    @InjectView(R.id.expand_collapse_action)
    protected TextView tvExpandCollapse;
    // Created in onCreatePresenters; the tablet branch of onCreateView and the posted scroll
    // runnable dereference it, so it must be set before the view is built.
    private EpgViewPresenter presenter;
    // The list last passed to showData; null until the first call, which showData uses to detect
    // the first display.
    private List<Channel> channelList;
    // Index of the channel line whose detail pager is expanded, or -1. It is only set at the end
    // of the phone opening animation, so on tablets it stays -1.
    private int openedLine = -1;
    // While either flag is true, openDetail and closeDetail refuse to start another animation, so
    // opening and closing never overlap.
    private boolean openDetailAnimationInProgress = false;
    private boolean closeDetailAnimationInProgress = false;
    // Presenter unlock state as of the last showData; onResume compares it with the current state
    // to decide whether to rebuild the grid.
    private boolean isUnlocked = false;

    private EpgGridAdapter gridAdapter;

    private boolean isTablet = DI.i().isTablet();

    private static final int GRID_VIEW_TYPE_EPG = 0;
    private static final int GRID_VIEW_TYPE_DETAIL = 1;
    private static final int GRID_VIEW_TYPE_CHANNEL = 2;
    private static final int GRID_VIEW_TYPE_TIMELINE = 2;

    // Read when the class initialises, so DI must already hold the application.
    // GRID_SECONDS_PER_PIXEL is an integer division of one hour by the hour width; an hour width
    // of 600 px, for example, gives 6 seconds per pixel, and every horizontal position in the grid
    // and timeline is divided by it.
    public static final int GRID_LINE_HEIGHT = DI.i().getApp().getResources().getDimensionPixelSize(R.dimen.epg_grid_height);
    public static final int GRID_HOUR_WIDHT = Utils.toPx(300);
    public static final int GRID_SECONDS_PER_PIXEL = 3600 / GRID_HOUR_WIDHT;

    // Full height the phone detail container grows to; also the divisor that turns the animated
    // height into the glass alpha, from 0 to 1.
    private static final int DETAIL_PAGER_HEIGHT = DI.i().getApp().getResources().getDimensionPixelSize(R.dimen.epg_detail_pager_heigh);

    private CalendarManager calendarManager;

    public static EpgFragment newInstance() {
        return new EpgFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected first because every following step uses the bound fields.
        View view = inflater.inflate(R.layout.fragment_epg, container, false);
        ButterKnife.inject(this, view);
        // The retained instance keeps calendarManager across view recreation; only the new
        // calendar layout and scroll view are handed to it, so its selected day carries over.
        if (calendarManager == null) {
            calendarManager = new CalendarManager(calendarLayout, calendarScrollView, this);
        } else {
            calendarManager.setCalendarLayout(calendarLayout, calendarScrollView);
        }

        verticalGridScrollView.requestDisallowInterceptTouchEvent(true);

        // When horizontal scrolling stops while a detail is open, snaps to the programme nearest
        // the left edge of the viewport. For example, with an item spanning 100 to 400 and scrollX
        // 300, the distance to the left is 200 and to the right is 100, so the next item is chosen
        // if the line has one.
        horizontalGridScrollView.setScrollEndListener(new ScrollEndListener() {
            public void onScrollEnd() {
                if (openedLine < 0) {
                    return;
                }

                // get the closest item based on the current scroll position
                int scrollX = horizontalGridScrollView.getScrollX();
                // Negative overscroll positions are treated as 0.
                scrollX = Math.max(0, scrollX);

                GridLine line = epgGrid.getLines().get(openedLine);
                int itemIndex = line.findItemIndex(scrollX);
                GridItem item = line.getItem(itemIndex);

                // check whether the scroll position is closer to the left edge of the item
                boolean isCloserToItemLeft = scrollX - item.left < item.right - scrollX;

                if (!isCloserToItemLeft && line.getItemCount() > itemIndex + 1) {
                    // closer to the right edge, so show detail of the next item
                    itemIndex++;
                    item = line.getItem(itemIndex);
                }

                // Because a line is open, openDetail takes its early branch here: on phones it
                // only moves the pager to itemIndex, and it closes the detail if that page is
                // already current.
                openDetail(openedLine, itemIndex);

                horizontalGridScrollView.smoothScrollTo(item.left, horizontalGridScrollView.getScrollY());
                timelineScrollView.smoothScrollTo(item.left, horizontalGridScrollView.getScrollY());
            }
        });

        // calendarManager receives overscroll events from the programme grid's horizontal scroll
        // view.
        horizontalGridScrollView.setOverscrollListener(calendarManager);

        // Pairs the timeline with the grid's horizontal scroll view and the channel column with
        // its vertical one. Programmatic scrolling elsewhere still sets both members of each pair
        // explicitly.
        timelineScrollView.setSyncScrollView(horizontalGridScrollView);
        channelScrollView.setSyncScrollView(verticalGridScrollView);

        // The programme grid gets both scroll views; the channel grid gets only a vertical one and
        // the timeline only a horizontal one.
        epgGrid.setScrollViews(horizontalGridScrollView, verticalGridScrollView);
        epgGrid.setDividerColor(getResources().getColor(R.color.epg_divider_background));
        epgGrid.setOnGridItemClickedListener(this);

        channelGrid.setScrollViews(null, channelScrollView);
        channelGrid.setDividerColor(getResources().getColor(R.color.epg_divider_background));
        channelGrid.setVerticalDividerEnabled(false);

        timelineGrid.setScrollViews(timelineScrollView, null);
        timelineGrid.setHorizontalDividerEnabled(false);

        // The detail UI starts hidden; only the phone path of openDetail shows it.
        detailContainer.setVisibility(View.INVISIBLE);
        detailPagerGlass.setVisibility(View.INVISIBLE);

        // A touch on the glass over the grid closes the detail and is consumed, so it doesn't
        // reach the grid below.
        detailPagerGlass.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closeDetail();
                return true;
            }
        });

        // A new view has no expanded pager, even if a line was open when the old view was
        // destroyed.
        openedLine = -1;

        // Runs later on the UI thread, after onCreateView returns. A requested channel position
        // wins over the saved offsets: for example, position 3 with a 120 px line height scrolls
        // both vertical views to 360.
        horizontalGridScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getChannelItemPosition() < 0) {
                    if (lastScrollX > 0) {
                        horizontalGridScrollView.setScrollX(lastScrollX);
                        timelineScrollView.setScrollX(lastScrollX);
                    }
                    if (lastScrollY > 0) {
                        verticalGridScrollView.setScrollY(lastScrollY);
                        channelScrollView.setScrollY(lastScrollY);
                    }
                } else {
                    // Scroll channels epg to desired item position
                    int scroll = presenter.getChannelItemPosition() * getResources().getDimensionPixelSize(R.dimen.epg_grid_height);
                    verticalGridScrollView.setScrollY(scroll);
                    channelScrollView.setScrollY(scroll);
                }

            }
        });

        // The expand/collapse control exists only on tablets; its label offers the opposite of the
        // presenter's current state.
        if (!isTablet){
            tvExpandCollapse.setVisibility(View.GONE);
        } else {
            tvExpandCollapse.setVisibility(View.VISIBLE);
            // STATE_TABLET_EPG is the presenter's expanded EPG state. The label offers the opposite
            // action, matching onTvExpandCollapse.
            if (this.presenter.getState() == Config.STATE_TABLET_EPG){
                tvExpandCollapse.setText("< " + getString(R.string.epg_resize_smaller));
            } else {
                tvExpandCollapse.setText(getString(R.string.epg_resize_bigger) + " >");
            }
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Offsets are captured before ButterKnife.reset nulls the scroll view fields.
        lastScrollX = horizontalGridScrollView.getScrollX();
        lastScrollY = verticalGridScrollView.getScrollY();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining keeps this instance, its presenter, calendar manager and scroll offsets across
        // activity recreation; only the view is rebuilt.
        setRetainInstance(true);
    }

    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Config conf = DI.i().getConf();
        // The saved day is used while the Config state hasn't expired, otherwise the calendar's
        // default. The presenter is told the view is ready only after a day is shown.
        if (!conf.isEpgStateExpired()) {
            calendarManager.showCalendar(conf.getEpgStateSelectedDay());
        } else {
            calendarManager.showCalendar();
        }
        presenter.onViewLoaded();
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        gList.add(presenter = new EpgViewPresenter(this));
    }


    public void onResume() {
        super.onResume();
        Utils.logEpgScreen(getResources().getConfiguration().orientation);
        if (calendarManager != null) {
            calendarManager.onFragmentResume();
        }
        // Rebuilds the grid when the unlock state changed since the last showData. The null checks
        // skip this before any data has been shown.
        if (presenter != null && epgGrid != null && gridAdapter != null && isUnlocked != presenter.isUnlocked()) {
            showData(gridAdapter.getChannels(), true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The saved scroll offsets are read back by showData's layout listener, and the saved day
        // by onViewStateRestored. Clearing the channel item position makes later restores use the
        // saved offsets instead of jumping to a channel row.
        Config conf = DI.i().getConf();
        conf.setEpgState(
                horizontalGridScrollView.getScrollX(),
                verticalGridScrollView.getScrollY(),
                calendarManager.getSelectedDay().getTimeInMillis()
        );
        presenter.setChannelFirstItemPosition(-1);
    }

    @OnClick(R.id.error_try_again)
    public void onReloadPressed() {
        this.presenter.onReloadPressed();
    }

    @OnClick(R.id.expand_collapse_action)
    public void onTvExpandCollapse() {
        // Switches the presenter between its two states; the label is updated separately in
        // stateChanged.
        if (this.presenter.getState() == Config.STATE_TABLET_EPG) {
            this.presenter.goToNormal();
        } else {
            this.presenter.goToEpg();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Listeners
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void showDay() {
        // Any open detail is collapsed before the new day's data arrives, since its line and item
        // indices belong to the old day.
        closeDetail();
        Calendar day = calendarManager.getSelectedDay();
        presenter.onCalendarDateChanged(day);
    }

    ///////////////////////////////////////////////////////////////////////////
    // EpgViewListener
    ///////////////////////////////////////////////////////////////////////////

    public void showData(List<Channel> gChannelList, boolean gScrollEpgToDefault) {
        // Must be computed before channelList is overwritten; it is true only on the very first
        // call.
        boolean firstDataShow = channelList == null;
        channelList = gChannelList;
        final Config conf = DI.i().getConf();
        // With a null or empty list the grids keep their previous content; only the detail channel
        // refresh below runs, and it does nothing for an empty list.
        if (channelList != null && channelList.size() > 0) {
            List<GridLine> lines = new ArrayList<GridLine>(channelList.size());

            for (int i = 0; i < channelList.size(); i++) {
                // Each channel line holds one square item at left 0 whose width equals the line
                // height, and lines stack by index. The third channel (i = 2) with a 100 px line
                // height, for example, gets top 200.
                List<GridItem> lineItems = new ArrayList<GridItem>(1);

                GridItem gridItem = new GridItem();
                gridItem.left = 0;
                gridItem.right = GRID_LINE_HEIGHT;
                gridItem.viewType = GRID_VIEW_TYPE_CHANNEL;
                lineItems.add(gridItem);

                SimpleGridLine line = new SimpleGridLine();
                line.setTop(GRID_LINE_HEIGHT * i);
                line.setHeight(GRID_LINE_HEIGHT);
                line.setItems(lineItems);
                lines.add(line);
            }

            channelGrid.setAdapter(new EpgChannelAdapter(channelList));
            channelGrid.setLines(lines);

            List<GridLine> epgLines = new ArrayList<GridLine>(channelList.size());

            Calendar hoursBackLimit = Calendar.getInstance();
            hoursBackLimit.add(Calendar.HOUR_OF_DAY, -conf.getEpgHoursBack());
            Calendar hoursForwardLimit = Calendar.getInstance();
            hoursForwardLimit.add(Calendar.HOUR_OF_DAY, conf.getEpgHoursForward());
            // Start of the selected day in seconds; the origin of all horizontal positions in the
            // programme grid and the timeline.
            final long minStart = calendarManager.getSelectedDay().getTimeInMillis() / 1000;
            int lineIndex = 0;
            // One EpgGridLine per channel with the same top and height as the channel column, so
            // the rows line up.
            for (Channel ch : channelList) {
                addLine(epgLines, ch.epgs, lineIndex++);
            }

            // Snapshot taken for the onResume comparison.
            isUnlocked = presenter.isUnlocked();
            gridAdapter = new EpgGridAdapter(channelList);
            epgGrid.setAdapter(gridAdapter);
            epgGrid.setLines(epgLines);
            epgGrid.setStartTimestamp(minStart * 1000);

            // Sets the initial horizontal position once the grid has a real width. The listener
            // removes itself at the end, so later layouts don't reset the scroll.
            if (gScrollEpgToDefault && horizontalGridScrollView != null && verticalGridScrollView != null && channelScrollView != null) {
                horizontalGridScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        Config conf = DI.i().getConf();

                        // Saved Config offsets are restored only on the first data display, while
                        // the state hasn't expired and no channel row was requested. Every other
                        // case positions to the calendar's target time.
                        if (!conf.isEpgStateExpired() && firstDataShow && presenter.getChannelItemPosition() < 0) {
                            // Scroll epg to last saved EPG state
                            int scrollX = conf.getEpgStateScrollX();
                            horizontalGridScrollView.setScrollX(scrollX);
                            timelineScrollView.setScrollX(scrollX);

                            int scrollY = conf.getEpgStateScrollY();
                            verticalGridScrollView.setScrollY(scrollY);
                            channelScrollView.setScrollY(scrollY);

                        } else {
                            // Scroll to default time position
                            Calendar timeToScrollTo = calendarManager.getTimeToScrollTo();
                            if (timeToScrollTo != null && horizontalGridScrollView != null && timelineScrollView != null) {
                                long scrollToSec = timeToScrollTo.getTimeInMillis() / 1000;
                                // Converts the target time to pixels from minStart and subtracts
                                // half the viewport so that time sits in the middle. For example,
                                // 12:00 on the selected day is 43200 s in; at 6 s/px that is 7200
                                // px, and with a 1000 px wide view scrollX becomes 6700 before it
                                // is clamped to 0..getMaxScroll().
                                int scrollX = (int) ((scrollToSec - minStart) / GRID_SECONDS_PER_PIXEL - horizontalGridScrollView.getWidth() / 2);
                                scrollX = Math.max(Math.min(scrollX, horizontalGridScrollView.getMaxScroll()), 0);

                                horizontalGridScrollView.setScrollX(scrollX);
                                timelineScrollView.setScrollX(scrollX);
                            }
                        }

                        horizontalGridScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }

            // timeline grid
            List<GridItem> timelineItems = new ArrayList<GridItem>();
            // Builds 48 timeline marks 30 minutes apart, starting at the selected day. Each is
            // placed from minStart and given a width of one hour.
            for (int i = 0; i < 48; i++) {
                Calendar itemTime = (Calendar) calendarManager.getSelectedDay().clone();
                itemTime.add(Calendar.MINUTE, i * 30);
                long itemTimeSec = itemTime.getTimeInMillis() / 1000;

                GridItem gridItem = new GridItem();
                gridItem.left = (int) ((itemTimeSec - minStart) / GRID_SECONDS_PER_PIXEL);
                gridItem.right = gridItem.left + GRID_HOUR_WIDHT;
                gridItem.viewType = GRID_VIEW_TYPE_TIMELINE;
                timelineItems.add(gridItem);
            }
            List<GridLine> timelines = new ArrayList<GridLine>(1);

            SimpleGridLine line = new SimpleGridLine();
            line.setTop(0);
            line.setHeight(getResources().getDimensionPixelSize(R.dimen.epg_timeline_heigh));
            line.setItems(timelineItems);
            timelines.add(line);

            timelineGrid.setAdapter(new EpgTimelineAdapter(getActivity(), minStart * 1000));

            timelineGrid.setLines(timelines);
            timelineGrid.setStartTimestamp(minStart * 1000);


            // Calendar.equals compares time zone and calendar settings as well as the instant, so
            // a relative label appears only when the selected day is exactly one of these day
            // starts. Any other day gets a lower-cased short weekday plus day.month in the default
            // locale.
            Calendar today = DateUtils.dayStart(Calendar.getInstance());
            Calendar yesterday = (Calendar) today.clone();
            yesterday.add(Calendar.DATE, -1);
            Calendar tomorrow = (Calendar) today.clone();
            tomorrow.add(Calendar.DATE, 1);

            if (calendarManager.getSelectedDay().equals(yesterday)) {
                selectedDay.setText(R.string.date_yesterday);
            } else if (calendarManager.getSelectedDay().equals(today)) {
                selectedDay.setText(R.string.date_today);
            } else if (calendarManager.getSelectedDay().equals(tomorrow)) {
                selectedDay.setText(R.string.date_tomorrow);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("EE d.M.");
                String day = dateFormat.format(calendarManager.getSelectedDay().getTime()).toLowerCase();
                selectedDay.setText(day);
            }
        }

        // With a detail pager open, its channel is swapped for the new object with the same id, so
        // later pages read the refreshed programme cursor.
        if (openedLine != -1) {
            DetailPagerAdapter adapter = (DetailPagerAdapter) detailPager.getAdapter();
            Channel channel = adapter.getChannel();

            if (channel != null && channelList != null && channelList.size() > 0) {
                for (Channel item : channelList) {
                    if (item.id == channel.id) {
                        adapter.setChannel(item);
                        break;
                    }
                }
            }
        }
    }

    private void addLine(List<GridLine> lines, JoogarCursor<Epg> lineItems, int lineIndex) {
        // Item geometry is computed lazily from the cursor relative to the selected day; the line
        // is positioned like the channel column.
        EpgGridLine line = new EpgGridLine(lineItems, calendarManager.getSelectedDay().getTimeInMillis());

        line.setTop(GRID_LINE_HEIGHT * lineIndex);
        line.setHeight(GRID_LINE_HEIGHT);

        lines.add(line);
    }

    @Override
    public void setState(int gState) {
        // All three are hidden first, so at most one is visible afterwards.
        epgView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);

        // LOADING_STATE shows loading, ERROR_STATE shows error, EPG_STATE shows the grid. Any
        // other value leaves all three hidden.
        switch (gState) {
        case LOADING_STATE:
            loadingView.setVisibility(View.VISIBLE);
            break;
        case ERROR_STATE:
            errorView.setVisibility(View.VISIBLE);
            break;
        case EPG_STATE:
            epgView.setVisibility(View.VISIBLE);
            break;
        }

    }

    @Override
    public void uncheckItem() {
        // (-1, -1) clears the highlight that the tablet path of openDetail sets.
        epgGrid.setCheckedItem(-1, -1);
    }

    @Override
    public void stateChanged() {
        if(isTablet){
            tvExpandCollapse.setVisibility(View.VISIBLE);
            if (this.presenter.getState() == Config.STATE_TABLET_EPG){
                tvExpandCollapse.setText("< " + getString(R.string.epg_resize_smaller));
            } else {
                tvExpandCollapse.setText(getString(R.string.epg_resize_bigger) + " >");
            }
        }
    }

    @Override
    public void invalidateEpg() {
        // Requests a new layout of the programme grid; refresh, by contrast, only redraws.
        epgGrid.requestLayout();
    }

    @Override
    public void newConfiguration() {
        Utils.logEpgScreen(getResources().getConfiguration().orientation);
    }

    @Override
    public void datasetChanged() {
        // Redraws the timeline and grid without rebuilding their lines.
        this.refresh();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Grid
    ///////////////////////////////////////////////////////////////////////////

    public void onGridItemClicked(final int gLine, int gItem) {
        // The condition reduces to: the channel is locked and the presenter isn't unlocked. In
        // that case the unlock screen is shown and no detail opens.
        Channel channel = gridAdapter.getChannelOnPosition(gLine);

        if (channel.locked && (!channel.locked || !presenter.isUnlocked())) {
            if (channel.locked) {
                presenter.showUnlockScreen();
            }
            return;
        }

        openDetail(gLine, gItem);
    }

    private void openDetail(final int gLine, int gItem) {
        // When a detail is open or an animation runs, the tap is treated as paging: the pager's
        // current page closes the detail, and on phones another index moves the pager. No second
        // opening starts mid-animation.
        if (openedLine >= 0 || openDetailAnimationInProgress || closeDetailAnimationInProgress) {
            if (detailPager.getCurrentItem() == gItem) {
                closeDetail();
            } else {
                if (!isTablet) {
                    detailPager.setCurrentItem(gItem);
                }
            }
            return;
        }

        openDetailAnimationInProgress = true;

        final GridLine line = epgGrid.getLines().get(gLine);
        GridItem item = line.getItem(gItem);
        final Channel channel = channelList.get(gLine);
        // some sizes of the new state of the scrollviews
        int lineTop = line.getTop();
        // Targets bring the opened line to the top of the viewport. For example, with a grid 2000
        // px high and an 800 px viewport the maximum scroll is 1200. A line at 500 is reached by
        // the scroll view alone. A line at 1500 scrolls the view to 1200 and the grid's own scroll
        // to 300.
        int verticalScrollViewHeight = verticalGridScrollView.getHeight() - verticalGridScrollView.getPaddingBottom() - verticalGridScrollView.getPaddingTop();
        int verticalMaxScroll = Math.max(0, epgGrid.getHeight() - verticalScrollViewHeight);

        // calculate how much we need to scroll
        int verticalGridScrollViewScrollY, epgGridScrollY;

        // Tablets keep their current vertical position, since no inline pager opens there.
        if (isTablet) {
            verticalGridScrollViewScrollY = verticalGridScrollView.getScrollY();
            epgGridScrollY = epgGrid.getScrollY();
        } else if (verticalMaxScroll > lineTop) {
            verticalGridScrollViewScrollY = lineTop;
            epgGridScrollY = epgGrid.getScrollY();
        } else {
            verticalGridScrollViewScrollY = verticalMaxScroll;
            epgGridScrollY = lineTop - verticalMaxScroll;
        }

        int itemLeft = item.left;
        int horizontalGridScrollViewScrollX = itemLeft + Utils.toPx(1); // offset edge of div line

        if (!isTablet) {
            // The container starts at zero height with transparent glass; the second animation
            // stage grows both. A fresh adapter binds the pager to this line and channel. Its
            // onPageSelected is called directly because the page listener is detached, which sets
            // the play arrow and logo for the first page.
            setDetailContainerHeight(0);
            detailContainer.setVisibility(View.VISIBLE);
            detailPagerGlass.setVisibility(View.VISIBLE);
            detailPagerGlass.setAlpha(0);

            // detach page listener while the new adapter is set up
            detailPager.setOnPageChangeListener(null);
            DetailPagerAdapter adapter = new DetailPagerAdapter(getChildFragmentManager(), line, channel, horizontalGridScrollView, getView().getWidth());
            detailPager.setAdapter(adapter);
            detailPager.setCurrentItem(gItem);
            adapter.onPageSelected(gItem);
        }

        // scroll to the appropriate y-position
        ObjectAnimator animGridVertical = ObjectAnimator.ofInt(verticalGridScrollView, "scrollY", verticalGridScrollViewScrollY);
        ObjectAnimator animChannels = ObjectAnimator.ofInt(channelScrollView, "scrollY", verticalGridScrollViewScrollY);
        ObjectAnimator animGridHorizontal = ObjectAnimator.ofInt(horizontalGridScrollView, "scrollX", horizontalGridScrollViewScrollX);
        ObjectAnimator animTimeline = ObjectAnimator.ofInt(timelineScrollView, "scrollX", horizontalGridScrollViewScrollX);
        // scroll the grids themselves
        ObjectAnimator animEpgGridVertical = ObjectAnimator.ofInt(epgGrid, "scrollY", epgGridScrollY);
        ObjectAnimator animChannelsGridVertical = ObjectAnimator.ofInt(channelGrid, "scrollY", epgGridScrollY);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animGridVertical).with(animGridHorizontal).with(animEpgGridVertical).with(animChannelsGridVertical).with(animChannels).with(animTimeline);

        // When everything is already in place, zero duration and delay let the next stage start at
        // once.
        boolean emptyAnimation = verticalGridScrollView.getScrollY() == verticalGridScrollViewScrollY && horizontalGridScrollView.getScrollX() == horizontalGridScrollViewScrollX;

        animSet.setDuration(emptyAnimation ? 0 : 200);
        animSet.setStartDelay(emptyAnimation ? 0 : 50);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isTablet) {
                    // The second, phone-only stage grows the container. The line shift applied to
                    // both grids is the height beyond the line's own: at 300 px with a 120 px line
                    // the shift is 180.
                    ValueAnimator animDetailPagerHeight = ValueAnimator.ofInt(0, DETAIL_PAGER_HEIGHT);
                    animDetailPagerHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int val = (Integer) valueAnimator.getAnimatedValue();
                            setDetailContainerHeight(val);
                            int currentLineShift = Math.max(0, val - line.getHeight());
                            epgGrid.setLineShift(currentLineShift);
                            channelGrid.setLineShift(currentLineShift);
                            detailPagerGlass.setAlpha((float) val / DETAIL_PAGER_HEIGHT);

                        }
                    });
                    if (epgGrid != null) {
                        epgGrid.setLineShiftPivot(gLine);
                        channelGrid.setLineShiftPivot(gLine);
                    }
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(animDetailPagerHeight);
                    animSet.setDuration(200);
                    animSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The pager only starts driving the grid scroll after it is fully
                            // open. The null check covers a view reset during the animation.
                            if (detailPager != null) {
                                ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) detailPager.getAdapter();
                                detailPager.setOnPageChangeListener(listener);
                            }
                            // openedLine is set only here, so closeDetail and onBackPressed see
                            // the detail as open only once it has fully expanded.
                            openedLine = gLine;
                            openDetailAnimationInProgress = false;
                        }
                    });
                    animSet.start();
                } else {
                    // Tablets have no second stage, and openedLine stays unchanged.
                    openDetailAnimationInProgress = false;
                }
            }
        });
        animSet.start();

        // Phones lock vertical scrolling while the detail is open; closeDetail unlocks it.
        if (!isTablet) {
            verticalGridScrollView.setScrollingLocked(true);
            channelScrollView.setScrollingLocked(true);
        } else {
            // Moves the channel's shared cursor to the tapped item. An item counts as playable if
            // it airs now, or if the channel records and the item started in the past within
            // archiveBack hours (with archiveBack 2, one that started 3 hours ago doesn't count).
            // The presenter must also report a PVR limit above -1. Playable items go to play,
            // others to openDetail by id.
            if (channel.epgs != null) {

                channel.epgs.setPosition(gItem);
                Epg epg = channel.epgs.current();

                long now = System.currentTimeMillis() / 1000;
                long archiveAvailableFrom = now - (channel.archiveBack * 3600);

                boolean isPlayingOrRecorded = false;

                if (((epg.startTimestamp < now) && (now < epg.endTimestamp)) || ((channel.recording) && (now > epg.startTimestamp) && (epg.startTimestamp > archiveAvailableFrom))) {
                    if (presenter.getPvrLimit() > -1) {
                        isPlayingOrRecorded = true;
                    }
                }

                if (isPlayingOrRecorded) {
                    presenter.play(channel.id, epg.startTimestamp, epg.endTimestamp, "t", epg);
                } else {
                    presenter.openDetail(epg.id);
                }

                epgGrid.setCheckedItem(gLine, gItem);
            }
        }
    }

    private void setDetailContainerHeight(int val) {
        ViewGroup.LayoutParams layoutParams;
        // Does nothing once the view fields have been reset.
        if (detailContainer != null) {
            layoutParams = detailContainer.getLayoutParams();
            layoutParams.height = val;
            detailContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Closes opened detail of Epg Item
     */
    public void closeDetail() {
        // Ignored when nothing is open or an animation is running.
        if (openedLine < 0 || openDetailAnimationInProgress || closeDetailAnimationInProgress) {
            return;
        }

        closeDetailAnimationInProgress = true;

        // The first stage shrinks the container from full height to 0 and fades the glass while
        // reducing the line shift. The null checks cover a view reset mid-animation.
        final GridLine line = epgGrid.getLines().get(openedLine);
        AnimatorSet animSet = new AnimatorSet();
        ValueAnimator animDetailPagerHeight = ValueAnimator.ofInt(DETAIL_PAGER_HEIGHT, 0);
        animDetailPagerHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                setDetailContainerHeight(val);
                int currentLineShift = Math.max(0, val - line.getHeight());

                if (epgGrid != null) {
                    epgGrid.setLineShift(currentLineShift);
                }
                if (channelGrid != null) {
                    channelGrid.setLineShift(currentLineShift);
                }
                if (detailPagerGlass != null) {
                    detailPagerGlass.setAlpha((float) val / DETAIL_PAGER_HEIGHT);
                }
            }
        });

        // The pivot is set to the opened line, so the shift collapses around the same line it grew
        // from.
        epgGrid.setLineShiftPivot(openedLine);
        channelGrid.setLineShiftPivot(openedLine);
        animSet.play(animDetailPagerHeight);
        animSet.setDuration(200);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view may have been reset by ButterKnife while the animation ran.
                if (verticalGridScrollView == null) {
                    openedLine = -1;
                    closeDetailAnimationInProgress = false;
                    return;
                }
                // The second stage resets both grids' own scroll to 0 and moves the scroll views
                // to the line's top, capped at the maximum. For example, lineTop 1500 with a
                // maximum of 1200 gives 1200. Any grid offset added on opening is undone.
                int lineTop = line.getTop();
                int verticalScrollViewHeight = verticalGridScrollView.getHeight() - verticalGridScrollView.getPaddingBottom() - verticalGridScrollView.getPaddingTop();
                int verticalMaxScroll = Math.max(0, epgGrid.getHeight() - verticalScrollViewHeight);

                int epgGridScrollY = 0;
                int verticalGridScrollViewScrollY;

                if (verticalMaxScroll > lineTop) {
                    verticalGridScrollViewScrollY = lineTop;
                } else {
                    verticalGridScrollViewScrollY = verticalMaxScroll;
                }

                ObjectAnimator animEpgGridVertical = ObjectAnimator.ofInt(epgGrid, "scrollY", epgGridScrollY);
                ObjectAnimator animChannelsGridVertical = ObjectAnimator.ofInt(channelGrid, "scrollY", epgGridScrollY);
                ObjectAnimator animGridVertical = ObjectAnimator.ofInt(verticalGridScrollView, "scrollY", verticalGridScrollViewScrollY);
                ObjectAnimator animChannels = ObjectAnimator.ofInt(channelScrollView, "scrollY", verticalGridScrollViewScrollY);

                AnimatorSet animSet = new AnimatorSet();
                animSet.play(animEpgGridVertical).with(animChannelsGridVertical).with(animGridVertical).with(animChannels);

                animSet.setDuration(200);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (detailContainer != null) {
                            detailContainer.setVisibility(View.INVISIBLE);
                            detailPagerGlass.setVisibility(View.INVISIBLE);
                        }
                        // Cleared only after both stages; until then new opens and closes are
                        // refused.
                        openedLine = -1;
                        closeDetailAnimationInProgress = false;
                    }
                });
                animSet.start();
            }
        });
        animSet.start();

        // Scrolling is unlocked immediately, while the collapse is still running.
        verticalGridScrollView.setScrollingLocked(false);
        channelScrollView.setScrollingLocked(false);
    }

    @OnClick(R.id.play_button)
    protected void onPlayButtonClicked() {
        // getItem returns the cached fragment for the current page, creating one if it isn't
        // cached, and that fragment performs the play.
        DetailPagerAdapter adapter = (DetailPagerAdapter) detailPager.getAdapter();

        int position = detailPager.getCurrentItem();
        EpgDetailFragment currentFragment = (EpgDetailFragment) adapter.getItem(position);
        currentFragment.onPlayButtonClicked();
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI Methods
    ///////////////////////////////////////////////////////////////////////////

    public boolean onBackPressed() {
        // Returns true when the back press was used to close a detail. During the opening
        // animation openedLine is still -1, so it returns false.
        if (openedLine < 0) {
            return false;
        } else {
            closeDetail();
            return true;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void refresh() {
        timelineGrid.invalidate();
        epgGrid.invalidate();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper Classes
    ///////////////////////////////////////////////////////////////////////////

    /**
     * EPG Grid Line Model
     */
    private static class EpgGridLine extends GridLine {
        /**
         * Programme items are built lazily per index and cached; each cache miss moves the cursor.
         * Edges are clamped to the selected day. A programme from 30 minutes before the day start
         * to 30 minutes after gives left 0 and right 1800 / seconds-per-pixel (300 px at 6 s/px).
         * An end past the day is capped at DAY_LENGTH seconds.
         */
        private static final int DAY_LENGTH = 24 * 60 * 60;
        private JoogarCursor<Epg> epgs;
        private GridItem[] items;
        private int epgsSize;
        private long dayStart;

        public EpgGridLine(JoogarCursor<Epg> gEpgs, long gDayStart) {
            this.epgs = gEpgs;
            epgsSize = epgs.size();
            items = new GridItem[epgsSize];
            // Stored in seconds to match the Epg timestamps.
            dayStart = gDayStart / 1000;
        }

        @Override
        public GridItem getItem(int gIndex) {
            GridItem gridItem = items[gIndex];
            if (gridItem == null) {
                epgs.setPosition(gIndex);
                Epg epg = epgs.current();
                gridItem = new GridItem();

                gridItem.left = (int) (Math.max(0, epg.startTimestamp - dayStart) / GRID_SECONDS_PER_PIXEL);
                gridItem.right = (int) (Math.min(DAY_LENGTH, epg.endTimestamp - dayStart) / GRID_SECONDS_PER_PIXEL);
                gridItem.viewType = GRID_VIEW_TYPE_EPG;

                items[gIndex] = gridItem;
            }
            return gridItem;
        }

        @Override
        public int getItemCount() {
            return epgsSize;
        }
    }

    /**
     * Class that fires up neccessary actions when pager flips between Epg Items in detail container.
     * Some of these actions:
     * - synchronizing timeline and epg horizontal scrollview when flipping pager
     * - changing buttons on detail container
     */
    private class DetailPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Created fragments keyed by page. getItem returns the same instance for a page until
         * destroyItem drops it, and onPlayButtonClicked relies on this to reach the visible page.
         */
        private SparseArray<Fragment> indexToFragment = new SparseArray<>();
        private GridLine line;
        private Channel channel;
        private MyHorizontalScrollView horizontalScrollview;
        private int screenWidth;

        public DetailPagerAdapter(FragmentManager childFragmentManager, GridLine gLine, Channel gChannel, MyHorizontalScrollView gHorizontalScrollView, int gScreenWidth) {
            super(childFragmentManager);
            this.line = gLine;
            this.channel = gChannel;
            this.horizontalScrollview = gHorizontalScrollView;
            this.screenWidth = gScreenWidth;
        }

        public Fragment getItem(int position) {
            Fragment fragment = indexToFragment.get(position);
            if (fragment != null) {
                return fragment;
            }

            // create detail fragment for this EPG item
            Epg epg = getEpg(position);
            fragment = EpgDetailFragment.newInstance(channel.id, epg.id);

            indexToFragment.put(position, fragment);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            indexToFragment.remove(position);
        }

        private Epg getEpg(int position) {
            Epg epg = null;

            if (channel.epgs != null) {
                // Moves the channel's shared cursor to position; returns null when the channel has
                // no cursor.
                channel.epgs.setPosition(position);
                epg = channel.epgs.current();
            }

            return epg;
        }

        @Override
        public int getCount() {
            return line.getItemCount();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Maps pager swipe pixels to grid pixels in proportion to the item's width on screen.
            // For example, an item 300 px wide with a 1080 px screen gives a ratio of about 0.28,
            // so a 540 px swipe scrolls 150 px past the item's left edge.
            GridItem item = line.getItem(position);
            int itemWidth = item.right - item.left;
            float itemScreenRatio = (float) itemWidth / (float) screenWidth;
            int gridScroll = item.left + (int) (positionOffsetPixels * (itemScreenRatio));

            horizontalScrollview.setScrollX(gridScroll);
            timelineScrollView.setScrollX(gridScroll);

            epgGrid.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            long now = System.currentTimeMillis() / 1000;
            long archiveAvailableFrom = now - (channel.archiveBack * 3600);

            Epg epg = getEpg(position);
            boolean isPlayingOrRecorded = false;

            // Same playability rule as the tablet path in openDetail, but without the PVR limit
            // check.
            if (((epg.startTimestamp < now) && (now < epg.endTimestamp)) || ((channel.recording) && (now > epg.startTimestamp) && (epg.startTimestamp > archiveAvailableFrom))) {
                isPlayingOrRecorded = true;
            }

            // dim the play arrow when the item can't be played
            playButton.setVisibility(View.VISIBLE);
            // The channel logo is reloaded into the detail header on every page selection.
            playButtonArrow.setAlpha(isPlayingOrRecorded ? 1.0f : 0.13f);

            Glide.with(DI.i().getApp()).load(channel.logo).diskCacheStrategy(DiskCacheStrategy.RESULT).into(channelLogo);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        public Channel getChannel() {
            return channel;
        }

        /**
         * Called by showData to point an open pager at a refreshed channel object.
         */
        public void setChannel(Channel gChannel) {
            this.channel = gChannel;
        }
    }

    // Holds the logo view of a channel list item; EpgChannelAdapter stores it as the view's tag.
    public static class ChannelViewHolder {
        @InjectView(R.id.channel_logo)
        protected ImageView logo;

        public ChannelViewHolder(View gView) {
            ButterKnife.inject(this, gView);
        }
    }

    // createView stores a holder in the tag and fillView reads it back, so fillView only works on
    // views from createView. Logos are picked by line index from the list given at construction.
    public class EpgChannelAdapter extends GridAdapter {
        List<Channel> channelList;

        public EpgChannelAdapter(List<Channel> gChannelList) {
            this.channelList = gChannelList;
        }

        @Override
        public View createView(int gViewType, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_epg_channel_list_item, parent, false);
            view.setTag(new ChannelViewHolder(view));
            return view;
        }

        @Override
        public void fillView(int gLineIndex, int gItemIndex, int gViewType, View gView) {
            ChannelViewHolder holder = (ChannelViewHolder) gView.getTag();

            Channel channel = channelList.get(gLineIndex);
            Glide.with(DI.i().getApp()).load(channel.logo).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.logo);
        }
    }

}
