/*
 * Drives the video player fragment, relaying model events to the view and view requests to the
 * parent. play asks the model to register a session. When NEW_SESSION then arrives, playSession
 * picks a live or a timeshift, archive or recorded mode and hands the session and its Epg to the
 * view. onViewLoaded must run before any method that uses the cached parent field.
 */
package tv.melnolia.android.presenter.view;

import android.content.res.Configuration;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.RegisterSession;
import tv.melnolia.android.presenter.AbstractViewPresenter;
import tv.melnolia.android.utils.SystemBarConfig;
import tv.melnolia.android.view.fragment.VideoFragment;

public class VideoViewPresenter extends AbstractViewPresenter<VideoViewPresenter.VideoViewPresenterParentListener>
{
	/**
	 * Holds the value of getParent() taken in onViewLoaded, and is null before that. setId and the
	 * screen size getters check for null, but the other methods that use this field do not.
	 */
	private VideoViewPresenterParentListener parent;
	private VideoViewPresenterListener view;
	private long id;
	/**
	 * The Epg last handed to view.play.
	 */
	private Epg epg;

	/**
	 * The last four events are registered with registerModelEventForResumedState, unlike the first
	 * seven.
	 */
	public VideoViewPresenter(VideoViewPresenterListener gView)
	{
		this.view = gView;
		registerModelEvent(ModelEvent.SYNC_FINISHED);
		registerModelEvent(ModelEvent.NEW_CONFIG);
		registerModelEvent(ModelEvent.SHOW_OSD);
		registerModelEvent(ModelEvent.HIDE_OSD);
		registerModelEvent(ModelEvent.STATE_CHANGED);
		registerModelEvent(ModelEvent.STOP_PLAYING);
		registerModelEvent(ModelEvent.INIT_VIDEO_BARS);
		registerModelEventForResumedState(ModelEvent.NEW_SESSION);
		registerModelEventForResumedState(ModelEvent.NEW_SESSION_FAILED);
		registerModelEventForResumedState(ModelEvent.REFRESH_OSD);
		registerModelEventForResumedState(ModelEvent.REFRESH_BABY);
	}

	@Override
	public void handleModelEvent(ModelEvent gEvent)
	{
		switch (gEvent.id)
		{
			case ModelEvent.SYNC_FINISHED:
				refreshData();
				break;
			case ModelEvent.NEW_CONFIG:
				view.onConfigurationChange((Configuration) gEvent.data);
				break;
			case ModelEvent.SHOW_OSD:
				view.showOSD();
				break;
			case ModelEvent.HIDE_OSD:
				view.hideOSD();
				break;
			case ModelEvent.NEW_SESSION:
				playSession((RegisterSession) gEvent.data);
				break;
			case ModelEvent.INIT_VIDEO_BARS:
				view.initVideoBars();
				break;
			case ModelEvent.STOP_PLAYING:
				view.stopPlaying();
				break;
			// A failed session is handled like STOP_PLAYING.
			case ModelEvent.NEW_SESSION_FAILED:
				view.stopPlaying();
				break;
			case ModelEvent.REFRESH_OSD:
				view.refresh();
				break;
			case ModelEvent.REFRESH_BABY:
				view.checkForLockedPlaying();
				break;
		}
	}

	/**
	 * Live sessions take the model's current Epg for the channel instead of data.epg. Any type
	 * other than "l" takes the timeshift, archive or recorded path.
	 */
	private void playSession(RegisterSession data)
	{
		// playing a channel = type "l"
		if (data.type.equals("l"))
		{
			epg = DI.i().getModel().getCurrentEpgForChannelByChannelId(data.channelId);
			view.play(data, VideoFragment.PLAYING_TYPE_LIVE, epg);
		}
		else
		{
			epg = data.epg;
			view.play(data, VideoFragment.PLAYING_TYPE_TIMESHIFT_ARCHIVE_RECORDED, epg);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshData();
	}

	public void onViewLoaded()
	{
		parent = getParent();
	}

	private void refreshData()
	{
	}

	public void setId(long gId)
	{
		if (parent != null)
			parent.setId(gId);
	}

	public void videoClosed()
	{
		parent.videoClosed();
	}

	public void videoStopped()
	{

	}

	public int getOrientation()
	{

		return view.getOrientation();
	}

	public int getScreenWidth()
	{
		// Returns 0 until onViewLoaded has cached a parent; getScreenHeight does the same.
		return parent != null ? parent.getScreenWidth() : 0;
	}

	public int getState()
	{
		return DI.i().getModel().getState();
	}

	public int getScreenHeight()
	{
		return parent != null ? parent.getScreenHeight() : 0;
	}

	public void setAutohide(boolean autohide)
	{
		parent.setAutohide(autohide);
	}

	public SystemBarConfig getSystemConfig()
	{
		return parent.getSystemConfig();
	}

	public void onVideoPressed()
	{
		parent.onVideoPressed();
	}

	public void videoStarted()
	{

	}

	public interface VideoViewPresenterListener
	{
		void showData();

		void onConfigurationChange(Configuration data);

		void showOSD();

		void hideOSD();

		void stateChanged(int state);

		void play(RegisterSession data, int type, Epg epg);

		void initVideoBars();

		void refresh();

		void checkForLockedPlaying();

		void stopPlaying();

		int getOrientation();
	}

	public interface VideoViewPresenterParentListener
	{
		int getScreenWidth();

		SystemBarConfig getSystemConfig();

		int getScreenHeight();

		void videoClosed();

		void setId(long gId);

		void setAutohide(boolean autohide);

		void onVideoPressed();

		void showToolbar(String title, long id, int idType);

		void hideVideoToolbar();

		void goToFullscreenTablet();

		void goToNormalTablet();

		void refreshDetail(long id);

		void sleepShowed();

		void sleepHided();
	}

	public void play(long gChannelId, long start, long end, String type, Epg epg)
	{
		// Starts playback by registering a session in the model; playSession runs later on
		// NEW_SESSION, only while resumed.
		DI.i().getModel().registerSession(gChannelId, start, end, type, epg);
	}

	public Epg getCurrentEpg(long channelId)
	{
		return DI.i().getModel().getCurrentEpgForChannelByChannelId(channelId);
	}

	public void showToolbar(String title, long id, int idType)
	{
		parent.showToolbar(title, id, idType);
	}

	public void hideToolbar()
	{
		parent.hideVideoToolbar();
	}

	/**
	 * These calls use getParent() directly instead of the cached parent field.
	 */
	public void goToFullscreenTablet()
	{
		getParent().goToFullscreenTablet();
	}

	public void goToNormalTablet()
	{
		getParent().goToNormalTablet();
	}

	public void newDetailWithId(long id)
	{
		getParent().refreshDetail(id);
	}
	
	public void sleepShowed()
	{
		getParent().sleepShowed();
	}
	public void sleepHided()
	{
		getParent().sleepHided();
	}

	/**
	 * The model extends the time until the unlock is deactivated.
	 */
	public void extendUnlockDeactivateTime()
	{
		DI.i().getModel().extendUnlockDeactivateTime();
	}
}
