/*
 * Plays live, timeshift, archive and recorded TV streams in a fragment and drives its on-screen
 * display, seek bars, buffering warnings and sleep timer. A request goes through play(channel,
 * start, end, type, epg), which asks the VideoViewPresenter for a session. The presenter answers
 * through play(session, type, epg), which hands the URL to ExoVideoManager. Player callbacks
 * update the loading and error state, the progress bars and the play/pause icon, while the
 * presenter's refresh runs updateOSD. The fields epg, playingType, seekTo and seekAfterPause link
 * these paths, and the two static sleep deadlines are shared by every instance.
 */
package tv.melnolia.android.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.RegisterSession;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.VideoViewPresenter;
import tv.melnolia.android.utils.ExoVideoManager;
import tv.melnolia.android.utils.SystemBarConfig;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.activity.MainActivity;

/**
 * Serves as the presenter's view (VideoViewPresenterListener) and as the player's listener
 * (VideoListener), so calls arrive both from the presenter and from ExoVideoManager.
 */
public class VideoFragment extends BaseFragment implements VideoViewPresenter.VideoViewPresenterListener, ExoVideoManager.VideoListener {

    /**
     * ID_RECORDED and ID_BROADCAST are passed by showToolbar to the presenter to tell a recorded
     * programme from a broadcast one.
     */
    public static final int ID_RECORDED = 2;

    public static final int ID_BROADCAST = 1;

    private boolean videoSolidOverlayShown = false;

    /**
     * These stream type codes are handed to presenter.play. play compares a type with STREAM_LIVE
     * ignoring case.
     */
    public static final String STREAM_LIVE = "l";
    public static final String STREAM_TIMESHIFT_VOD_RECORDED = "t";
    public static final String TAG = "VideoDetailFragment";

    @InjectView(R.id.rl_video)
    protected RelativeLayout rlVideo;

    @InjectView(R.id.iv_video_close)
    protected ImageView ivClose;

    @InjectView(R.id.play_stop_button_area)
    protected RelativeLayout flPlayStop;

    @InjectView(R.id.thumbnail)
    protected ImageView ivThumbnail;

    @InjectView(R.id.rl_thumbnail)
    protected RelativeLayout rlThumbnail;

    @InjectView(R.id.iv_thumbnail_arrow)
    protected ImageView ivThumbnailArrow;

    @InjectView(R.id.tv_thumbnail_time)
    protected TextView tvThumbnailTime;

    @InjectView(R.id.progress_secondary)
    protected SeekBar progressSecondary;

    /**
     * Set when a live, recordable programme is paused with timeshift available. A later play tap
     * then resumes through a timeshift stream at the pause point instead of restarting live.
     */
    private boolean goToTimeshift = false;

    /**
     * Read by setState, so that the end of loading does not reveal the play/stop button while the
     * OSD is hidden.
     */
    private boolean isOsdVisible = true;

    /**
     * playingType takes one of these two values; -1 means no session yet or playback closed.
     */
    public static final int PLAYING_TYPE_LIVE = 0;
    public static final int PLAYING_TYPE_TIMESHIFT_ARCHIVE_RECORDED = 1;

    /**
     * These are the states setState accepts. Any other value leaves the views untouched.
     */
    private static final int LOADING_STATE = 1;
    private static final int ERROR_STATE = 2;
    private static final int PLAYING_STATE = 3;

    public static final String LONG_POSITION = "long_position";
    /**
     * Read once from config in onCreateView. When false, every request is forced to STREAM_LIVE,
     * dragging the seek bar is blocked and a pause tap does nothing.
     */
    private boolean isTimeshiftAndArchiveAvailable = true;
    /**
     * Each sleep constant is also the index of its row in sleepsRl, so the values must stay 0 to 4
     * with no gaps.
     */
    private static final int SLEEP_15 = 1;
    private static final int SLEEP_30 = 2;
    private static final int SLEEP_60 = 3;
    private static final int SLEEP_END = 4;
    private static final int SLEEP_NEVER = 0;

    /**
     * -1 means no timer and 0 means sleep when the programme ends. A positive value is the epoch
     * second at which the sleep notice appears. Being static, it is shared by all instances and
     * outlives any one fragment.
     */
    private static long timeToSleep = -1;
    /**
     * Epoch second at which the video closes once the notice is showing. It is -1 when nothing is
     * pending and 0 after the close has fired or been cancelled by showOSD.
     */
    private static long realTimeToSleep = -1;


    /**
     * Stores gId in the arguments under LONG_POSITION.
     */
    public static VideoFragment newInstance(long gId) {
        final VideoFragment fragment = new VideoFragment();
        final Bundle args = new Bundle();
        args.putLong(LONG_POSITION, gId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on each presenter refresh and after a seek. It fires due sleep deadlines, rolls a live
     * programme over to the next one when it has ended, and rewrites the title, progress bars and
     * time labels. While the user drags the seek bar and epg is set, nothing happens, so the drag
     * preview is not overwritten.
     */
    private void updateOSD() {
        if (epg != null && !isUserScrolling) {
            final long nowSec = System.currentTimeMillis() / 1000;
            // goingToSleep sets timeToSleep back to -1, so a passed deadline shows the notice only
            // once.
            if (timeToSleep > 0 && timeToSleep < nowSec) {
                goingToSleep();
            }

            // The notice gives five seconds; resetting to 0 before clickClose makes the close fire
            // once.
            if (realTimeToSleep > 0 && realTimeToSleep < nowSec) {
                realTimeToSleep = 0;
                clickClose();
            } else {
                // A live programme has ended, for example endTimestamp 2000 with nowSec 2005. epg
                // is swapped for the programme now on air on the same channel, which may be null.
                if (playingType == PLAYING_TYPE_LIVE && epg != null && epg.endTimestamp < (nowSec)) {
                    // A timer set to programme end (timeToSleep 0) is fired here, when the live
                    // programme runs out.
                    if (timeToSleep == 0) {
                        goingToSleep();
                    }
                    long oldId = epg.id;
                    epg = presenter.getCurrentEpg(epg.channelId);
                    if (orientation == Configuration.ORIENTATION_PORTRAIT && presenter.getState() == Config.STATE_PLAYING && getActivity() instanceof MainActivity) {
                        showToolbar(epg);
                    }

                    // On a tablet the detail pane follows the channel to the new programme, but
                    // only when its id changed.
                    if (isTablet && epg != null && oldId != epg.id) {
                        presenter.newDetailWithId(epg.id);
                    }
                }
                if (epg != null && !TextUtils.isEmpty(epg.name)) {
                    titleView.setText(epg.name);
                } else {
                    titleView.setText("");
                }


                if (playingType == PLAYING_TYPE_LIVE) {
                    if (progressView != null && epg != null) {
                        progressView.setProgress(Utils.calculateProgress(epg.startTimestamp, epg.endTimestamp));
                    }
                } else if (playingType == PLAYING_TYPE_TIMESHIFT_ARCHIVE_RECORDED) {
                }


                // For a programme still on air, the labels show wall-clock start and end times.
                // For one that has ended, they show the elapsed position against the length, for
                // example start 1000 and end 4600 give a length of 3600 seconds.
                if (epg != null && nowSec < epg.endTimestamp) {
                    tvTimeFrom.setText(Utils.getTimeFromTimestamp(epg.startTimestamp));
                    tvTimeTo.setText(Utils.getTimeFromTimestamp(epg.endTimestamp));
                    progressSecondary.setProgress(Utils.calculateProgress(epg.startTimestamp, epg.endTimestamp));
                } else if (epg != null) {
                    tvTimeFrom.setText(Utils.secondsToTime(lastTimeInSeconds));
                    tvTimeTo.setText(Utils.secondsToTime((epg.endTimestamp - epg.startTimestamp)));
                }
            }
        } else if (epg == null) {
            tvTimeFrom.setText("");
            tvTimeTo.setText("");

            titleView.setText("");
            progressView.setProgress(0);
            progressSecondary.setProgress(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT && presenter.getState() == Config.STATE_PLAYING && getActivity() instanceof MainActivity) {
                showToolbar(epg);
            }
        }
    }

    // Shows the sleep notice and closes the video five seconds later
    private void goingToSleep() {
        // Clearing timeToSleep stops the deadline checks from firing again while the notice counts
        // down.
        timeToSleep = -1;
        tvGoingToSleep.setVisibility(View.VISIBLE);
        realTimeToSleep = System.currentTimeMillis() / 1000 + 5;
    }


    @InjectView(R.id.loading)
    LinearLayout loadingView;

    @InjectView(R.id.loading_msg)
    TextView loadingTextView;

    @InjectView(R.id.error)
    TextView errorView;


    /**
     * Cached Configuration orientation, refreshed in onCreateView, isFullscreen and
     * onConfigurationChange. Toolbar and bar-size decisions read it.
     */
    private int orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        // Views must be bound before any line below touches them. videoView is needed for the
        // player and the rest for the listeners.
        ButterKnife.inject(this, rootView);

        // Read once per view creation, so a change in config takes effect only on the next
        // onCreateView.
        isTimeshiftAndArchiveAvailable = DI.i().getConf().isTimeshiftAndArchiveAvailable();

        updateScreenSize();
        orientation = getResources().getConfiguration().orientation;
        // A new player wrapper is built on the freshly bound videoView each time the view is
        // created. onDestroyView releases it.
        videoManager = new ExoVideoManager(videoView);
        videoManager.setVideoListener(this);
        // The video area starts black; hideVideoSolidOverlay clears it on the first position
        // update.
        showVideoSolidOverlay();

        prepareThumb();

        prepareRotationListener();

        // Rows are added at indices 0 to 4 in order, so each index equals its SLEEP_ constant. The
        // highlight loop in setSleepSelected depends on this.
        sleepsRl = new ArrayList<>();
        sleepsRl.add(SLEEP_NEVER, rlSleepNever);
        sleepsRl.add(SLEEP_15, rlSleep15);
        sleepsRl.add(SLEEP_30, rlSleep30);
        sleepsRl.add(SLEEP_60, rlSleep60);
        sleepsRl.add(SLEEP_END, rlSleepEnd);

        ivThumbnailArrow.setColorFilter(ContextCompat.getColor(getActivity(), R.color.progress_primary), PorterDuff.Mode.MULTIPLY);


        progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the preview, and only with a thumbnail URL and a programme.
                // Progress changes made by the code are ignored.
                if (fromUser && TextUtils.isEmpty(VideoFragment.this.thumbnailUrl) == false && epg != null) {
                    final long nowSec = System.currentTimeMillis() / 1000;
                    // Offset into the programme for the preview frame: a length of 3600 seconds at
                    // progress 25 gives 900, so the image loads from thumbnailUrl followed by
                    // "900".
                    int time = (int) ((epg.endTimestamp - epg.startTimestamp) * (progress / 100.));
                    Glide.with(VideoFragment.this).load(thumbnailUrl + time).bitmapTransform(new RoundedCornersTransformation(getActivity(), 10, 2)).dontAnimate().into(ivThumbnail);
                    // The preview follows the thumb. With W the seek bar width less
                    // Utils.toPx(28), progress 25 puts its left edge at W/4 plus Utils.toPx(22),
                    // the same offset given to the thumb in prepareThumb.
                    int width = seekBar.getWidth() - Utils.toPx(28);
                    setLeftMargin(rlThumbnail, (int) ((width * (progress / 100.)) + Utils.toPx(22)));
                    // For a programme still on air, the label shows the clock time at that point.
                    // For an ended one, it shows the offset from the start.
                    if (nowSec < epg.endTimestamp) {
                        tvThumbnailTime.setText(Utils.getTimeFromTimestamp((int) (epg.startTimestamp + ((epg.endTimestamp - epg.startTimestamp) * (progressView.getProgress() / 100.)))));
                    } else {
                        tvThumbnailTime.setText(Utils.secondsToTime((int) ((epg.endTimestamp - epg.startTimestamp) * (progressView.getProgress() / 100.))));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Auto-hide is turned off so the OSD stays up during the drag. isUserScrolling
                // also stops updateOSD and onVideoPositionChanged from moving the bar under the
                // finger.
                presenter.setAutohide(false);
                isUserScrolling = true;
                if (TextUtils.isEmpty(thumbnailUrl) == false) {
                    rlThumbnail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isUserScrolling = false;
                rlThumbnail.setVisibility(View.GONE);
                if (epg != null) {
                    final long nowSec = System.currentTimeMillis() / 1000;
                    // A timeshift, archive or recorded stream is playing.
                    if (playingType == PLAYING_TYPE_TIMESHIFT_ARCHIVE_RECORDED) {
                        if (nowSec < epg.endTimestamp) {
                            // While the programme is still on air, a drop behind the live edge
                            // seeks within the stream. A drop at or past it switches back to the
                            // live stream with no programme attached.
                            if (Utils.calculateProgress(epg.startTimestamp, epg.endTimestamp) > seekBar.getProgress()) {
                                long timestamp = Utils.calculateTimestampFromProgress(epg.startTimestamp, epg.endTimestamp, seekBar.getProgress());
                                videoManager.seekTo(((int) (timestamp * 1000)));
                            } else {
                                play(epg.channelId, 0, 0, STREAM_LIVE, null);
                            }
                        } else {
                            int progress = seekBar.getProgress();
                            long timestamp = Utils.calculateTimestampFromProgress(epg.startTimestamp, epg.endTimestamp, progress);
                            videoManager.seekTo((int) (timestamp * 1000));
                        }
                    } else if (playingType == PLAYING_TYPE_LIVE) {
                        final int oldProgress = Utils.calculateProgress(epg.startTimestamp, epg.endTimestamp);
                        long timestamp = Utils.calculateTimestampFromProgress(epg.startTimestamp, epg.endTimestamp, seekBar.getProgress());
                        if (oldProgress > seekBar.getProgress() && epg.canRecord) {
                            seekTo = (int) timestamp;
                            play(epg.channelId, epg.startTimestamp, epg.endTimestamp, STREAM_TIMESHIFT_VOD_RECORDED, epg);
                        } else {
                            seekBar.setProgress(oldProgress);
                        }
                    }
                } else {
                    // Without a programme the bar has no meaning, so it is reset to 0.
                    seekBar.setProgress(0);
                }
                // The labels are redrawn at once for the new state, and auto-hide is restored
                // after the drag.
                updateOSD();
                presenter.setAutohide(true);
            }
        });

        // Returning true consumes the touch, so the seek bar cannot be dragged. This happens while
        // live on a programme that is missing or not recordable, and whenever timeshift is
        // unavailable.
        progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (playingType == PLAYING_TYPE_LIVE && (epg == null || !epg.canRecord)) {
                    return true;
                } else if (!isTimeshiftAndArchiveAvailable) {
                    return true;
                }
                return false;
            }
        });

        playStopImageView.setImageResource(R.drawable.pause);
        // System bar padding needs panelTop to have been laid out. The listener waits for a height
        // above 0, applies the bars once and removes itself, using the older removal call before
        // API 16.
        panelTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (panelTop != null && panelTop.getHeight() > 0) {
                    initNavigationAndStatusBar();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        panelTop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        panelTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        return rootView;
    }

    private void prepareRotationListener() {
    }

    private LayerDrawable layerDrawable;

    /**
     * Builds the main seek bar thumb from the thumb drawable, tinted from a colour state list,
     * with the dots drawable layered inside it at the given insets. The thumb offset of
     * Utils.toPx(22) matches the margin used for the preview in onProgressChanged. The secondary
     * bar's thumb is inset on the left by its own intrinsic width, and its offset is set to that
     * same width.
     */
    private void prepareThumb() {

        ColorStateList colorStateList = ContextCompat.getColorStateList(getActivity(), R.color.progress_thumb_background);
        Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb);

        Drawable wrappedThumb = DrawableCompat.wrap(thumb);
        DrawableCompat.setTintList(wrappedThumb, colorStateList);

        Drawable dots = ContextCompat.getDrawable(getActivity(), R.drawable.dots);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = wrappedThumb;
        drawables[1] = dots;

        layerDrawable = new LayerDrawable(drawables);

        layerDrawable.setLayerInset(0, 0, 0, Utils.toPx(15), 0); // left,top,right,bottom
        layerDrawable.setLayerInset(1, Utils.toPx(10), Utils.toPx(8), Utils.toPx(27), Utils.toPx(8));

        progressView.setThumb(layerDrawable);
        progressView.setThumbOffset(Utils.toPx(22));


        Drawable thumbSec = ContextCompat.getDrawable(getActivity(), R.drawable.secondary_progress);

        Drawable wrappedThumbSec = DrawableCompat.wrap(thumbSec);

        Drawable[] drawablesSec = new Drawable[1];
        drawablesSec[0] = wrappedThumbSec;

        LayerDrawable layerSec = new LayerDrawable(drawablesSec);

        layerSec.setLayerInset(0, wrappedThumbSec.getIntrinsicWidth(), 0, 0, 0); // left,top,right,bottom

        progressSecondary.setThumb(layerSec);
        progressSecondary.setThumbOffset(wrappedThumbSec.getIntrinsicWidth());
    }

    /**
     * Applies one sleep option. It tints the zz icon unless the option is NEVER, highlights the
     * row at index sleep and resets the others, and turns the option into a timeToSleep deadline.
     * It cancels any pending close and passes a video press to the presenter.
     */
    private void setSleepSelected(int sleep) {
        if (sleep == SLEEP_NEVER) {
            ivSleep.clearColorFilter();
        } else {
            ivSleep.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }

        // The list index is the sleep constant, so exactly the row for the chosen option gets the
        // active background.
        for (int i = 0; i < sleepsRl.size(); i++) {
            if (sleep == i) {
                sleepsRl.get(i).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_active));
            } else {
                sleepsRl.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.list_item_background));
            }
        }

        // Example: at nowSec 1000, SLEEP_30 sets timeToSleep to 2800, and updateOSD shows the
        // notice once the clock passes 2800.
        long nowSec = System.currentTimeMillis() / 1000;
        switch (sleep) {
            case SLEEP_NEVER:
                timeToSleep = -1;
                break;
            case SLEEP_15:
                // Debug builds shorten the 15-minute option to 30 seconds.
                if (Config.DEBUG) {
                    timeToSleep = nowSec + 30;
                } else {
                    timeToSleep = nowSec + (15 * 60);
                }
                break;
            case SLEEP_30:
                timeToSleep = nowSec + (30 * 60);
                break;
            case SLEEP_60:
                timeToSleep = nowSec + (60 * 60);
                break;
            // With a programme known, 0 defers sleep to its end, caught by updateOSD for live and
            // by onVideoPositionChanged at progress 100. Without one, an hour is used instead.
            case SLEEP_END:
                if (epg == null) {
                    timeToSleep = nowSec + (60 * 60);
                } else {
                    timeToSleep = 0;
                }
                break;
        }

        // Any close already counting down is cancelled, so the newly chosen option replaces it.
        realTimeToSleep = -1;

        onVideoPressed();
    }

    /**
     * The cast requires the view's parent to be a RelativeLayout; any other layout params throw
     * ClassCastException.
     */
    private void setLeftMargin(View v, int marginLeft) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.leftMargin = marginLeft;
        v.setLayoutParams(lp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is torn down before the view fields are nulled, while videoView is still
        // referenced.
        videoManager.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Also refreshes the cached orientation from the application resources as a side effect.
     * Fullscreen means landscape while a phone is in STATE_PLAYING or a tablet is in
     * STATE_PLAYING_TABLET_FULLSCREEN.
     */
    private boolean isFullscreen() {
        orientation = DI.i().getApp().getResources().getConfiguration().orientation;

        return orientation == Configuration.ORIENTATION_LANDSCAPE && ((!isTablet && presenter.getState() == Config.STATE_PLAYING) || (isTablet && presenter.getState() == Config.STATE_PLAYING_TABLET_FULLSCREEN));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Works out how far the overlay bars must be pushed in from the system bars. Nothing changes
     * below API 16.
     */
    public void initNavigationAndStatusBar() {
        SystemBarConfig config = presenter.getSystemConfig();
        boolean shouldBeStatusBarPaddingAtTop;
        boolean shouldBeNavigationBarPaddingAtBottom;
        boolean shouldBeNavigationBarPaddingAtRight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shouldBeStatusBarPaddingAtTop = isFullscreen();
            shouldBeNavigationBarPaddingAtBottom = config.isNavigationAtBottom();
            // Navigation bar padding goes at the bottom when that bar sits at the bottom, and at
            // the right otherwise, and only when fullscreen. Example: a phone in fullscreen with
            // the navigation bar on the right gets top set to the status bar height, right set to
            // the bar width and bottom set to 0.
            shouldBeNavigationBarPaddingAtBottom = shouldBeNavigationBarPaddingAtBottom && isFullscreen();
            shouldBeNavigationBarPaddingAtRight = !shouldBeNavigationBarPaddingAtBottom && isFullscreen();

            int diffPaddingTop = 0, diffPaddingBottom = 0, diffPaddingRight = 0;
            if (shouldBeStatusBarPaddingAtTop) {
                diffPaddingTop = config.getStatusBarHeight();
            }
            if (shouldBeNavigationBarPaddingAtRight) {
                diffPaddingRight = config.getNavigationBarWidth();
            }

            if (shouldBeNavigationBarPaddingAtBottom) {
                diffPaddingBottom = config.getNavigationBarHeight();
            }

            Log.d("Padding", String.valueOf(diffPaddingTop));

            updateTopBarPadding(diffPaddingTop, diffPaddingRight);
            updateTopBarHeight(diffPaddingTop);
            updateBottomBarPadding(diffPaddingBottom,diffPaddingRight);
            updateBottomBarHeight(diffPaddingBottom);
            updateSleepScrollRightPadding(diffPaddingRight);
            statusBarPaddingAtTop = shouldBeStatusBarPaddingAtTop;
            // The bottom value adds to the previously stored total each time this runs, rather
            // than replacing it.
            navigationBarPaddingAtBottom = diffPaddingBottom + (navigationBarPaddingAtBottom == null ? 0 : navigationBarPaddingAtBottom);
            navigationBarPaddingAtRight = shouldBeNavigationBarPaddingAtRight;
        }
    }

    private void updateSleepScrollRightPadding(int diffPaddingRight) {
        scrollSleep.setPadding(scrollSleep.getPaddingLeft(), scrollSleep.getPaddingTop(), diffPaddingRight, scrollSleep.getPaddingBottom());
    }

    private void updateTopBarPadding(int diffPaddingTop, int diffPaddingRight) {
        panelTop.setPadding(panelTop.getPaddingLeft(), diffPaddingTop, diffPaddingRight, panelTop.getPaddingBottom());
    }

    /**
     * The top bar is Utils.toPx(60) tall, plus the status bar height only in landscape. The extra
     * is left out when the tablet is docked in STATE_PLAYING_TABLET. Example: portrait gives
     * Utils.toPx(60) regardless of diffHeight.
     */
    private void updateTopBarHeight(int diffHeight) {
        Log.d("Padding", "came: " + diffHeight);
        diffHeight = (orientation == Configuration.ORIENTATION_PORTRAIT || (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE && presenter.getState() == Config.STATE_PLAYING_TABLET)) ? 0 : diffHeight;
        diffHeight += Utils.toPx(60);
        Log.d("Padding", "height: " + diffHeight);
        ViewGroup.LayoutParams layoutParams = panelTop.getLayoutParams();
        layoutParams.height = diffHeight;
        panelTop.setLayoutParams(layoutParams);
    }

    /**
     * The display rotation is read only for debug logging. The right and bottom padding come
     * straight from the arguments.
     */
    private void updateBottomBarPadding(int gDiffBottom, int gDiffRight) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: {
                Log.d("rotation", "portrait");
            }
            case Surface.ROTATION_90: {
                Log.d("rotation", "landscape");
            }
            case Surface.ROTATION_180: {
                Log.d("rotation", "reverse portrait");
            }
            default: {
                Log.d("rotation", "reverse landscape");
            }
        }
        panelBottom.setPadding(panelBottom.getPaddingLeft(), panelBottom.getPaddingTop(), gDiffRight, gDiffBottom);
    }

    /**
     * The bottom bar is Utils.toPx(35) tall, plus the bottom navigation bar height when
     * fullscreen.
     */
    private void updateBottomBarHeight(int gHeightDiff) {
        gHeightDiff += Utils.toPx(35);
        ViewGroup.LayoutParams layoutParams = panelBottom.getLayoutParams();
        layoutParams.height = gHeightDiff;
        panelBottom.setLayoutParams(layoutParams);
    }

    /**
     * Records the full display size in mWidth and mHeight. API 17+ uses getRealMetrics, API 14 to
     * 16 calls getRawWidth and getRawHeight by reflection, and older versions use getWidth and
     * getHeight.
     */
    private void updateScreenSize() {
        int realWidth = 0, realHeight = 0;

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Any reflection failure falls back to getWidth and getHeight.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {

                realWidth = display.getWidth();
                realHeight = display.getHeight();
            }
        } else {
            realWidth = display.getWidth();
            realHeight = display.getHeight();
        }
        mWidth = realWidth;
        mHeight = realHeight;
    }

    @InjectView(R.id.panel_bottom)
    View panelBottom;

    @InjectView(R.id.panel_top)
    View panelTop;

    @InjectView(R.id.title)
    TextView titleView;

    @InjectView(R.id.time_to)
    TextView tvTimeTo;

    @InjectView(R.id.time_from)
    TextView tvTimeFrom;

    @InjectView(R.id.progress_osd)
    SeekBar progressView;

    @InjectView(R.id.scroll_sleep)
    ScrollView scrollSleep;

    @InjectView(R.id.play_stop_button)
    ImageView playStopImageView;

    @InjectView(R.id.resize_button_area)
    RelativeLayout rlResizeButtonArea;

    @InjectView(R.id.resize_button)
    ImageView ivResizeButton;

    @InjectView(R.id.ll_sleep_list)
    LinearLayout llSleepList;

    @InjectView(R.id.rl_sleep_zz)
    RelativeLayout rlSleep;

    @InjectView(R.id.rl_sleep_15)
    RelativeLayout rlSleep15;

    @InjectView(R.id.rl_sleep_30)
    RelativeLayout rlSleep30;

    @InjectView(R.id.rl_sleep_60)
    RelativeLayout rlSleep60;

    @InjectView(R.id.rl_sleep_end)
    RelativeLayout rlSleepEnd;

    @InjectView(R.id.rl_sleep_never)
    RelativeLayout rlSleepNever;

    @InjectView(R.id.tv_going_to_sleep)
    TextView tvGoingToSleep;

    @InjectView(R.id.iv_sleep_zz)
    ImageView ivSleep;

    private OrientationEventListener mOrientationEventListener;

    private VideoViewPresenter presenter;
    private ExoVideoManager videoManager;
    private String thumbnailUrl;

    @InjectView(R.id.surface_video)
    SimpleExoPlayerView videoView;
    /**
     * Set when a session arrives in play(session, ...); -1 while a request is pending and after
     * closing.
     */
    private int playingType;
    /**
     * The programme being shown. updateOSD may move it to the next live programme; clickClose and
     * stopPlayingWithoutUncheck clear it.
     */
    private Epg epg;
    private int mWidth;
    private int mHeight;
    /**
     * Seconds at which stalls began, recreated empty by each play request and trimmed by
     * bufferingStarted.
     */
    private List<Long> bufferingTimes;
    /**
     * Second at which the current stall began, or -1 when not stalled.
     */
    private long startBuffering;
    private ArrayList<RelativeLayout> sleepsRl;

    /**
     * A programme with a positive id goes to the toolbar with its kind. Others go with -1 for id
     * and kind, and a null epg sends an empty title.
     */
    private void showToolbar(Epg epg) {
        if (epg != null) {
            if (epg.id > 0) {
                if (epg.isRecorded) {
                    presenter.showToolbar(epg.name, epg.id, ID_RECORDED);
                } else {
                    presenter.showToolbar(epg.name, epg.id, ID_BROADCAST);
                }
            } else {
                presenter.showToolbar(epg.name, -1, -1);
            }
            // The toolbar now shows the name, so the in-video title is hidden; hideToolbar shows
            // it again.
            titleView.setVisibility(View.GONE);
        } else {
            presenter.showToolbar("", -1, -1);
        }
    }

    private void hideToolbar() {
        presenter.hideToolbar();
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        presenter.onViewLoaded();
    }

    @Override
    public void onCreatePresenters(final List<AbstractPresenter> gList) {
        // The presenter is created here and handed to the list given by BaseFragment; the rest of
        // this class uses it through the presenter field.
        gList.add(presenter = new VideoViewPresenter(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // With timeshift the player just resumes. Without it, playback already under way restarts
        // live, so it does not continue from a stale paused point.
        if (isTimeshiftAndArchiveAvailable) {
            videoManager.onResume();
        } else if (presenter.getState() >= Config.STATE_PLAYING && epg != null) {
            play(epg.channelId, 0, 0, STREAM_LIVE, epg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoManager.onPause();
    }

    @Override
    public void stateChanged(int state) {
    }

    @Override
    public void initVideoBars() {
        initNavigationAndStatusBar();
    }

    @Override
    public void checkForLockedPlaying() {
        // While a locked programme is playing, its unlock is extended so it stays unlocked.
        if (this.epg != null && (playingType == PLAYING_TYPE_LIVE || playingType == PLAYING_TYPE_TIMESHIFT_ARCHIVE_RECORDED)) {
            if (this.epg.isLocked) {
                presenter.extendUnlockDeactivateTime();
            }
        }
    }

    @Override
    public void refresh() {
        updateOSD();
    }

    private long id = 0;

    /**
     * Keeps the id locally and forwards it to the presenter.
     */
    public void setId(long gId) {
        this.id = gId;
        presenter.setId(gId);
    }

    private int getScreenWidth() {
        return mWidth;
    }

    private int getScreenHeight() {
        return mHeight;
    }


    @OnClick(R.id.rl_sleep_end)
    public void onRlSleepEndClick() {
        setSleepSelected(SLEEP_END);
    }

    @OnClick(R.id.rl_sleep_never)
    public void onRlSleepNeverClick() {
        setSleepSelected(SLEEP_NEVER);
    }

    @OnClick(R.id.rl_sleep_15)
    public void onRlSleep15Click() {
        setSleepSelected(SLEEP_15);
    }

    @OnClick(R.id.rl_sleep_30)
    public void onRlSleep30Click() {
        setSleepSelected(SLEEP_30);
    }

    @OnClick(R.id.rl_sleep_60)
    public void onRlSleep60Click() {
        setSleepSelected(SLEEP_60);
    }

    @Override
    public void play(RegisterSession session, final int aPlayingType, Epg epg) {
        setSleepSelected(SLEEP_NEVER);
        tvGoingToSleep.setVisibility(View.GONE);
        // The resize icon shows the next action: maximize while docked, minimize while fullscreen.
        if (isTablet) {
            if (presenter.getState() == Config.STATE_PLAYING_TABLET) {
                ivResizeButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.maximize_icon));
            } else {
                ivResizeButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.minimize_icon));
            }
        }
        if (session != null) {
            this.epg = epg;
            playingType = aPlayingType;
            if (aPlayingType == PLAYING_TYPE_TIMESHIFT_ARCHIVE_RECORDED) {
                progressView.setProgress(0);
                videoManager.setVideoUri(session.url);
                // Start position, in seconds, chosen by priority: seekTo from a drag, then
                // seekAfterPause from a live pause, else 0. Example: seekTo 600 starts at 600000
                // ms. Both are cleared afterwards so the next session does not reuse them.
                if (seekTo > -1) {
                    videoManager.seekTo(seekTo * 1000);
                } else if (seekAfterPause > -1) {
                    videoManager.seekTo(seekAfterPause * 1000);
                } else {
                    videoManager.seekTo(0);
                }
                seekTo = -1;
                seekAfterPause = -1;
                videoManager.startVideo();

            } else {
                videoManager.setVideoUri(session.url);
                videoManager.startVideo();
            }
            // An empty thumbnail becomes null, which turns the drag preview off.
            if (!TextUtils.isEmpty(session.thumbnail)) {
                thumbnailUrl = session.thumbnail;
            } else {
                thumbnailUrl = null;
            }

            // The toolbar is used only in portrait, in STATE_PLAYING, inside MainActivity;
            // elsewhere the in-video title is shown.
            if (orientation == Configuration.ORIENTATION_PORTRAIT && presenter.getState() == Config.STATE_PLAYING && getActivity() instanceof MainActivity) {
                showToolbar(epg);
            } else {
                hideToolbar();
            }
            // The video area is blacked out again until the new stream reports its first position.
            showVideoSolidOverlay();
            presenter.videoStarted();
            updateOSD();
        }
    }

    @OnClick(R.id.rl_sleep_zz)
    public void sleepButtonClicked() {
        // Toggles the sleep list and tells the presenter. Closing it also counts as a video press.
        if (llSleepList.getVisibility() == View.GONE) {
            llSleepList.setVisibility(View.VISIBLE);
            presenter.sleepShowed();
        } else {
            llSleepList.setVisibility(View.GONE);
            presenter.sleepHided();
            presenter.onVideoPressed();
        }
    }

    /**
     * Starts a new request. It hides the sleep list, clears the buffering history and the
     * slow-connection opt-out, stops the current video and asks the presenter for a session.
     */
    public void play(long gChannelId, long gStart, long gEnd, String gType, Epg epg) {
        llSleepList.setVisibility(View.GONE);
        dontShowSlowInternet = false;
        startBuffering = -1;
        lastTimeInSeconds = 0;
        bufferingTimes = new LinkedList<>();
        videoManager.stopVideo();
        final long nowSec = System.currentTimeMillis() / 1000;
        // Without timeshift, a non-live request for a programme that has already ended cannot be
        // served live, so an error is shown and the presenter is not called.
        if (!isTimeshiftAndArchiveAvailable && !gType.equalsIgnoreCase(STREAM_LIVE) && epg != null) {
            if (nowSec > epg.endTimestamp) {
                showCantPlay();
            } else {
                // isTimeshiftAndArchiveAvailable is false on this path, so the type sent is always
                // STREAM_LIVE.
                presenter.play(gChannelId, gStart, gEnd, isTimeshiftAndArchiveAvailable ? gType : STREAM_LIVE, epg);
            }
        } else {
            presenter.play(gChannelId, gStart, gEnd, isTimeshiftAndArchiveAvailable ? gType : STREAM_LIVE, epg);
        }
        // No type until the session arrives, so that updateOSD does not take an ended programme
        // asked for here as a live one that has ended and replace it with the one on air.
        playingType = -1;
        // epg is set even if the presenter has not answered yet, so the toolbar and the labels
        // show the requested programme meanwhile.
        this.epg = epg;
        if (orientation == Configuration.ORIENTATION_PORTRAIT && getActivity() instanceof MainActivity) {
            showToolbar(epg);
        } else {
            hideToolbar();
        }
    }

    private void showCantPlay() {
        // INVISIBLE keeps the loading view's space in the layout while the archive error text
        // replaces it.
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(getString(R.string.cant_play_archive));
    }

    @OnClick(R.id.video_overlay)
    protected void onVideoPressed() {
        presenter.onVideoPressed();
    }

    @OnClick(R.id.play_stop_button_area)
    protected void onPlayStopPressed() {
        // When stopped with timeshift, a live pause on a recordable programme resumes through
        // timeshift at the pause point; otherwise the player just restarts. Without timeshift it
        // restarts live, or closes when there is no programme.
        if (!videoManager.isStarted()) {
            if (isTimeshiftAndArchiveAvailable) {
                // Example: a programme that started at 1000 and was paused at 1600 has
                // seekAfterPause 600. The timeshift session then starts at 600000 ms.
                if (goToTimeshift && epg != null && seekAfterPause > 0) {
                    seekTo = seekAfterPause;
                    play(epg.channelId, epg.startTimestamp, epg.endTimestamp, STREAM_TIMESHIFT_VOD_RECORDED, epg);
                } else {
                    videoManager.startVideo();
                }
            } else {
                if (epg != null) {
                    play(epg.channelId, 0, 0, STREAM_LIVE, epg);
                } else {
                    clickClose();
                }
            }
            presenter.videoStarted();
        } else {
            // Without timeshift a live stream cannot be resumed later, so a pause tap does
            // nothing.
            if (isTimeshiftAndArchiveAvailable) {
                videoManager.pauseVideo();
            }
        }
    }

    @OnClick(R.id.resize_button_area)
    protected void onResizePressed() {
        // Only tablets toggle size. The icon is set to the action available after the switch.
        if (isTablet) {
            if (presenter.getState() == Config.STATE_PLAYING_TABLET) {
                ivResizeButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.minimize_icon));
                presenter.goToFullscreenTablet();
            } else {
                ivResizeButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.maximize_icon));
                presenter.goToNormalTablet();
            }
        }
    }

    @Override
    public void hideOSD() {
        // Hiding the OSD also closes the sleep list. The play and resize areas are hidden at once,
        // while the panels fade out.
        llSleepList.setVisibility(View.GONE);
        presenter.sleepHided();
        isOsdVisible = false;
        flPlayStop.setVisibility(View.GONE);
        rlResizeButtonArea.setVisibility(View.GONE);
        animOSD(0);
    }

    @Override
    public void stopPlaying() {
        if (presenter.getState() >= Config.STATE_PLAYING) {
            clickClose();
        }
    }

    @Override
    public void showData() {

    }

    @Override
    public void showOSD() {
        // Showing the OSD during the five-second sleep notice cancels it and resets the timer to
        // NEVER.
        if (realTimeToSleep > 0) {
            tvGoingToSleep.setVisibility(View.GONE);
            realTimeToSleep = 0;
            setSleepSelected(SLEEP_NEVER);
        }

        isOsdVisible = true;
        flPlayStop.setVisibility(View.VISIBLE);

        if (isTablet) {
            rlResizeButtonArea.setVisibility(View.VISIBLE);
        }

        animOSD(1);
    }


    private void setState(int gState) {
        setState(gState, -1);
    }

    private void setState(int gState, int gMsgResource) {
        // A null loadingView means the views were released, so player callbacks after
        // onDestroyView are ignored.
        if (loadingView != null) {
            switch (gState) {
                case LOADING_STATE: {
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.INVISIBLE);
                    flPlayStop.setVisibility(View.GONE);
                    // A resource id above 0 replaces the default loading or error text; -1 picks
                    // the default.
                    if (gMsgResource > 0) {
                        loadingTextView.setText(gMsgResource);
                    } else {
                        loadingTextView.setText(getString(R.string.video_loading));
                    }
                    break;
                }
                case ERROR_STATE: {
                    loadingView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);

                    if (gMsgResource > 0) {
                        errorView.setText(gMsgResource);
                    } else {
                        errorView.setText(getString(R.string.video_unknown_error));
                    }
                    break;
                }
                case PLAYING_STATE: {
                    loadingView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.INVISIBLE);
                    if (isOsdVisible) {
                        flPlayStop.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public void onVideoBuffering(int gPercent) {
        Log.d("Buff", gPercent + "");
        // Below 100 percent means stalled. The first report of a stall records its start; a stall
        // lasting more than 5 seconds raises the slow-connection dialog. Example: a stall starting
        // at 100 reported again at 106 shows the dialog and restarts the count from 106.
        if (gPercent < 100) {
            setState(LOADING_STATE);
            if (!dontShowSlowInternet) {
                long currentTime = System.currentTimeMillis() / 1000;
                if (startBuffering == -1) {
                    bufferingStarted(currentTime);
                    startBuffering = currentTime;
                } else {
                    if ((currentTime - startBuffering) > 5) {
                        showSlowInternetDialog();
                        startBuffering = currentTime;
                    }
                }
            }
        } else {
            // Full buffer: the loading view is hidden and the stall timer is cleared.
            setState(PLAYING_STATE);
            presenter.setAutohide(true);
            startBuffering = -1;
        }
    }

    // Warns when buffering starts four times within ten seconds
    private void bufferingStarted(long gSecond) {
        // Once a fourth start is added, the oldest is dropped and the newest is compared with the
        // oldest kept. Example: starts at 0, 3, 6 and 8 keep 3, 6 and 8, and 8 − 3 = 5 < 10 shows
        // the dialog.
        bufferingTimes.add(gSecond);
        if (bufferingTimes.size() == 4) {
            bufferingTimes.remove(0);
            if ((gSecond - bufferingTimes.get(0)) < 10) {
                showSlowInternetDialog();
            }

        }

    }

    private void showSlowInternetDialog() {
        // The flag keeps only one dialog open. Continue mutes the warning until the next play
        // request, and cancel closes the video.
        if (!isSlowInternetDialogShown) {
            isSlowInternetDialogShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("");
            builder.setMessage(getString(R.string.alert_slow_connection_detected));

            builder.setPositiveButton(getString(R.string.alert_slow_connection_detected_button_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dontShowSlowInternet = true;
                    isSlowInternetDialogShown = false;
                }
            });
            builder.setNegativeButton(getString(R.string.alert_slow_connection_detected_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickClose();
                    isSlowInternetDialogShown = false;
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isSlowInternetDialogShown = false;
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onVideoStreamEnd() {
        clickClose();
    }

    @Override
    public void onVideoError(final String gMsg) {
        setState(ERROR_STATE);
    }

    private boolean isUserScrolling = false;
    /**
     * Read once when the fragment is constructed.
     */
    private boolean isTablet = DI.i().isTablet();
    /**
     * Last playback position in seconds, shown as elapsed time for ended programmes; reset to 0 by
     * each play request.
     */
    private int lastTimeInSeconds = 0;
    private boolean dontShowSlowInternet = false;
    private boolean isSlowInternetDialogShown = false;

    @Override
    public void onVideoPositionChanged(int gPosition, int gDuration) {
        int progress = 0;
        // The bar is moved only for timeshift, archive or recorded playback, and not during a
        // drag. The position arrives in milliseconds.
        if (playingType == PLAYING_TYPE_TIMESHIFT_ARCHIVE_RECORDED && !isUserScrolling) {
            gPosition = gPosition / 1000;
            if (epg != null) {
                int duration = (int) (epg.endTimestamp - epg.startTimestamp);
                // Integer percent of the programme length: 1800000 ms is 1800 s, and with a length
                // of 3600 s that gives 50.
                progress = (gPosition * 100) / duration;
                lastTimeInSeconds = gPosition;
                // A timer set to programme end fires when playback reaches 100 percent.
                if (progress == 100 && timeToSleep == 0) {
                    goingToSleep();
                }
            } else {
                progress = 0;
            }
            progressView.setProgress(progress);
            // For a programme that has ended, the secondary bar is emptied.
            if (epg != null && epg.endTimestamp < (System.currentTimeMillis() / 1000)) {
                progressSecondary.setProgress(0);
            }
        }
        // The first position update proves frames are showing, so the black background is removed;
        // later calls change nothing.
        hideVideoSolidOverlay();
    }

    @Override
    public void onVideoStartedStateChanged(int gState) {
        // While playing, the OSD may auto-hide and shows pause. While stopped, it stays up and
        // shows play.
        if (videoManager.isStarted()) {
            presenter.setAutohide(true);
            playStopImageView.setImageResource(R.drawable.pause);
        } else {
            presenter.setAutohide(false);
            if (playStopImageView != null) {
                playStopImageView.setImageResource(R.drawable.play);
            }
        }
        // Pausing a live, recordable programme with timeshift available stores the seconds since
        // the programme started. onPlayStopPressed later uses it to resume from the pause point.
        if (gState == ExoVideoManager.PAUSED && playingType == PLAYING_TYPE_LIVE && epg != null && epg.canRecord && isTimeshiftAndArchiveAvailable) {
            goToTimeshift = true;
            final long nowSec = System.currentTimeMillis() / 1000;
            seekAfterPause = (int) (nowSec - epg.startTimestamp);
        }
    }

    @Override
    public void onPauseExpired() {
        // When the pause has lasted too long, playback returns to live with no programme attached,
        // or closes when there is none.
        if (epg != null) {
            play(epg.channelId, 0, 0, STREAM_LIVE, null);
        } else {
            clickClose();
        }
    }

    @OnClick(R.id.close_button_area)
    public void clickClose() {
        if (videoManager != null) {
            videoManager.stopVideo();
        }
        playingType = -1;
        epg = null;
        // seekTo becomes 0, not -1. The next timeshift session therefore starts at 0 and skips any
        // stored seekAfterPause.
        seekTo = 0;
        thumbnailUrl = null;
        if (presenter != null) {
            presenter.videoClosed();
            presenter.hideToolbar();
        }
    }


    private Handler handler = new Handler();

    /**
     * Fades the top panel, bottom panel and play/stop area together to gToAlpha over 200 ms. It
     * skips the fade when the panels are already released.
     */
    private void animOSD(final float gToAlpha) {
        if (panelTop != null && panelBottom != null) {
            ObjectAnimator topAnim = ObjectAnimator.ofFloat(panelTop, "alpha", gToAlpha);
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(panelBottom, "alpha", gToAlpha);
            ObjectAnimator middleAnim = ObjectAnimator.ofFloat(flPlayStop, "alpha", gToAlpha);

            AnimatorSet osdAnim = new AnimatorSet();
            osdAnim.playTogether(topAnim, bottomAnim, middleAnim);
            osdAnim.setDuration(200);
            osdAnim.setInterpolator(new LinearInterpolator());
            osdAnim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (gToAlpha == 1f) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (gToAlpha == 0f) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

            });
            osdAnim.start();
        }
    }

    /**
     * Start offset in seconds for the next timeshift session; -1 means none.
     */
    private int seekTo = -1;

    /**
     * Seconds from the programme start at which a live pause happened; -1 means none.
     */
    private int seekAfterPause = -1;

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.requestLayout();
    }

    public void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.requestLayout();
    }

    /**
     * Recorded by initNavigationAndStatusBar after each bar update.
     */
    private Integer navigationBarPaddingAtBottom = null;
    private Boolean navigationBarPaddingAtRight = null;
    private Boolean statusBarPaddingAtTop = null;

    private void showVideoSolidOverlay() {
        videoSolidOverlayShown = true;
        // The black background covers the video area until the first position update.
        videoView.setBackgroundColor(videoView.getResources().getColor(android.R.color.black));
    }

    private void hideVideoSolidOverlay() {
        if (videoSolidOverlayShown) {
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoSolidOverlayShown = false;
        }
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Caches the new orientation and screen size, then chooses between toolbar and in-video
        // title. The bars are recomputed here only in portrait.
        orientation = newConfig.orientation;
        updateScreenSize();
        if (orientation == Configuration.ORIENTATION_PORTRAIT && presenter.getState() == Config.STATE_PLAYING && getActivity() instanceof MainActivity) {
            showToolbar(epg);
        } else {
            hideToolbar();
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            initNavigationAndStatusBar();
        }
    }

    /**
     * Resets playback like clickClose, but only when the presenter is in a playing state, and
     * without notifying the presenter or touching the toolbar.
     */
    public void stopPlayingWithoutUncheck() {
        if (presenter.getState() >= Config.STATE_PLAYING) {
            if (videoManager != null) {
                videoManager.stopVideo();
            }
            playingType = -1;
            epg = null;
            seekTo = 0;
            thumbnailUrl = null;
        }
    }

}
