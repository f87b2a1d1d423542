/*
 * Presents the list of broadcasts similar to the one on a detail page, for either a broadcast id
 * or a recorded id. onViewLoaded shows loading and asks the model for similar items, and the
 * result comes back later as a model event. handleModelEvent matches that event against the
 * current type and id, stores the list in similar and pushes it to the view. Clicks on a position
 * copy that stored item into an Epg and pass it to the parent, for playback or for opening its
 * detail. A NEW_DETAIL_ID event that names the current id and type swaps in the new ones and loads
 * again.
 */
package tv.melnolia.android.presenter.view;

import android.content.res.Configuration;

import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.NewDetail;
import tv.melnolia.android.model.entity.SearchSimilarEpg;
import tv.melnolia.android.model.entity.SimilarEvent;
import tv.melnolia.android.presenter.AbstractViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.activity.DetailActivity;

public class SimilarDetailViewPresenter extends AbstractViewPresenter<SimilarDetailViewPresenter.SimilarDetailViewPresenterParentListener>
{
	private SimilarDetailViewPresenterListener view;
	/**
	 * Becomes true only when a matching result arrives, and onViewLoaded does nothing while it is
	 * true; failures leave it false, so the next onViewLoaded asks again.
	 */
	private boolean loaded = false;
	/**
	 * Gates setHeight and stays false until setVisibility(true) is called.
	 */
	private boolean visibility = false;
	/**
	 * Null until the first matching result arrives, and both click methods ignore clicks while it
	 * is null; click positions index into this list.
	 */
	private List<SearchSimilarEpg> similar;
	private int type;
	private long id;

	/**
	 * Only registers for events here; no request is sent until onViewLoaded is called.
	 */
	public SimilarDetailViewPresenter(SimilarDetailViewPresenterListener gView, long gId, int gType)
	{
		this.view = gView;
		this.id = gId;
		this.type = gType;
		registerModelEvent(ModelEvent.NEW_SIMILAR);
		registerModelEvent(ModelEvent.NEW_CONFIG);
		registerModelEvent(ModelEvent.NEW_SIMILAR_RECORDED_ID);
		registerModelEvent(ModelEvent.NEW_SIMILAR_FAILED);
		registerModelEvent(ModelEvent.NEW_SIMILAR_RECORDED_ID_FAILED);
		registerModelEvent(ModelEvent.VIDEO_CLOSED);
		registerModelEvent(ModelEvent.NEW_DETAIL_ID);
	}

	@Override
	public void handleModelEvent(ModelEvent gEvent)
	{
		switch (gEvent.id)
		{
			case ModelEvent.NEW_CONFIG:
				// The event data is cast to a Configuration, and only its orientation reaches the
				// view.
				Configuration conf = (Configuration) gEvent.data;
				view.refreshOrientation(conf.orientation);
				break;
			case ModelEvent.VIDEO_CLOSED:
				view.videoClosed();
				break;
			case ModelEvent.NEW_SIMILAR:
				// NEW_SIMILAR and NEW_SIMILAR_FAILED only apply to type 1 and NEW_SIMILAR_RECORDED_ID
				// and NEW_SIMILAR_RECORDED_ID_FAILED only to type 2; the id check drops results meant
				// for other detail pages.
				if (type == DetailActivity.TYPE_BROADCASTS_ID)
				{
					SimilarEvent event = (SimilarEvent) gEvent.data;
					if (event.id == this.id)
					{
						this.similar = event.epgs;
						view.showData(this.similar);
						loaded = true;
					}
				}
				break;
			case ModelEvent.NEW_SIMILAR_RECORDED_ID:

				if (type == DetailActivity.TYPE_RECORDED_ID)
				{
					SimilarEvent eventRecorded = (SimilarEvent) gEvent.data;
					if (eventRecorded.id == this.id)
					{
						this.similar = eventRecorded.epgs;
						view.showData(this.similar);
						loaded = true;
					}
				}
				break;
			case ModelEvent.NEW_SIMILAR_RECORDED_ID_FAILED:

				if (type == DetailActivity.TYPE_RECORDED_ID)
				{
					SimilarEvent eventRecorded = (SimilarEvent) gEvent.data;
					if (eventRecorded.id == this.id)
					{
						view.showError();
					}
				}
				break;
			case ModelEvent.NEW_SIMILAR_FAILED:
				if (type == DetailActivity.TYPE_BROADCASTS_ID)
				{
					SimilarEvent event = (SimilarEvent) gEvent.data;
					if (event.id == this.id)
					{
						view.showError();
					}
				}
				break;
			case ModelEvent.NEW_DETAIL_ID:
				NewDetail newDetail = (NewDetail) gEvent.data;
				// Acts only when this presenter still shows the old id and type. Clearing loaded
				// first keeps onViewLoaded from skipping the reload. The old similar list stays in
				// place until the new result arrives, so clicks in between still use it.
				if (this.id == newDetail.oldId && this.type == newDetail.oldType)
				{
					this.loaded = false;
					this.id = newDetail.newId;
					this.type = newDetail.newType;
					onViewLoaded();
				}
				break;

		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * A position outside the stored list makes get throw, so it must come from the list last
	 * shown. The literal type "t" is passed to the parent's play.
	 */
	public void itemClick(int position)
	{
		if (this.similar != null)
		{
			SearchSimilarEpg epg = this.similar.get(position);
			Epg newEpg = new Epg();
			newEpg.id = epg.id;
			newEpg.genre = epg.genre;
			newEpg.csfd = epg.csfd;
			newEpg.epg_id = epg.epg_id;
			newEpg.startTimestamp = epg.startTimestamp;
			newEpg.thumbnailUrl300 = epg.thumbnailUrl300;
			newEpg.format = epg.format;
			newEpg.country = epg.country;
			newEpg.description = epg.description;
			newEpg.name = epg.name;
			newEpg.length = epg.length;
			newEpg.endTimestamp = epg.endTimestamp;
			newEpg.channelId = epg.channelId;
			newEpg.channelName = epg.channelName;

			getParent().play(epg.channelId, epg.startTimestamp, epg.endTimestamp, "t", newEpg);
		}
	}

	/**
	 * Changes the id without clearing loaded, so once data is loaded nothing is fetched again for
	 * the new id.
	 */
	public void setId(long gId)
	{
		this.id = gId;
	}

	public int getState()
	{
		return DI.i().getModel().getState();
	}

	/**
	 * An id of zero or less shows no data without asking the model. Any type other than
	 * TYPE_BROADCASTS_ID takes the recorded branch.
	 */
	public void onViewLoaded()
	{
		if (!loaded)
		{
			view.showLoading();
			if (this.id > 0)
			{
				if (type == DetailActivity.TYPE_BROADCASTS_ID)
				{
					DI.i().getModel().getSimilarBroadcasts(this.id);
				}
				else
				{
					Epg epg = DI.i().getModel().getEpgFromRecordedById(this.id);
					// A recording with program_id zero or less has no similar broadcasts to ask
					// for. One no longer stored is asked for, and the model reports the failure.
					if (epg == null || epg.program_id > 0)
					{
						DI.i().getModel().getSimilarBroadcastsForRecordedId(this.id);
					}
					else
					{
						view.showNoData();
					}

				}
			}
			else
			{
				view.showNoData();
			}
		}
	}

	public void openDetail(long gId)
	{
		getParent().openDetail(gId);
	}

	/**
	 * Implemented by the view that shows the similar list; each state (loading, data, error, no
	 * data) has its own call.
	 */
	public interface SimilarDetailViewPresenterListener
	{
		void showLoading();

		void showData(List<SearchSimilarEpg> similar);

		void showError();

		void showNoData();

		void videoClosed();

		void refreshOrientation(int orientation);
	}

	/**
	 * Implemented by the parent screen, which receives playback, detail and scrolling requests
	 * from this presenter.
	 */
	public interface SimilarDetailViewPresenterParentListener
	{
		void play(long channelId, long start, long end, String type, Epg gEpg);

		void openDetail(long id);

		void scrollBy(int py);

		void setPagerHeight(int height, int scroll);

		void openDetailFromSimilar(Epg epg, boolean singleItem);

	}

	/**
	 * Scrolls one row fewer than the position, with each row Utils.toPx(86) pixels tall. For
	 * example, position 3 scrolls by 2 rows, while positions 0 and 1 both scroll by 0.
	 */
	public void scrollToPosition(int position)
	{
		int rowsToScroll = position > 0 ? position - 1 : position;
		getParent().scrollBy(Utils.toPx(86) * rowsToScroll);
	}

	public void tabletItemClick(int position)
	{
		if (this.similar != null)
		{
			SearchSimilarEpg epg = this.similar.get(position);
			Epg newEpg = new Epg();
			newEpg.id = epg.id;
			newEpg.genre = epg.genre;
			newEpg.csfd = epg.csfd;
			newEpg.epg_id = epg.epg_id;
			newEpg.startTimestamp = epg.startTimestamp;
			newEpg.thumbnailUrl300 = epg.thumbnailUrl300;
			newEpg.format = epg.format;
			newEpg.country = epg.country;
			newEpg.description = epg.description;
			newEpg.name = epg.name;
			newEpg.length = epg.length;
			newEpg.endTimestamp = epg.endTimestamp;
			newEpg.channelId = epg.channelId;
			newEpg.channelName = epg.channelName;

			// singleItem is true when total_count is below 2, as for 0 or 1.
			getParent().openDetailFromSimilar(newEpg, epg.total_count < 2);
		}
	}

	/**
	 * Calls made while the presenter is not visible or has no parent are dropped, not kept for
	 * later.
	 */
	public void setHeight(int height, int scroll)
	{
		if (visibility && getParent() != null)
		{
			getParent().setPagerHeight(height, scroll);
		}
	}

	public void setVisibility(boolean gVisibility)
	{
		this.visibility = gVisibility;
	}
}
