/*
 * Shows the user's recorded programmes as a swipeable list, with remaining recording space above
 * it, and routes row actions to a RecordedViewPresenter. The presenter pushes data in through
 * showData, then datasetChanged, uncheckList and refreshOrientation, and the fragment calls it
 * back for opening details, playing and deleting. Long-press multi-select and the per-row swipe
 * delete button both fill the shared recordedToDelete set and then call deleteClick, which asks
 * for confirmation before passing the set to the presenter. The inner RecordedAdapter keeps the
 * list, the highlighted position and the orientation that decide how each row is drawn.
 */
package tv.melnolia.android.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.hudomju.swipe.adapter.ListViewAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.RecordedViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.SwipeToDismissTouchListener;

public class RecordedFragment extends BaseFragment implements RecordedViewPresenter.RecordedViewPresenterListener {
	public static final String TAG = "RecordedFragment";

	@InjectView(R.id.lv_recorded)
	protected ObservableListView list;

	@InjectView(R.id.tv_limit_recorded)
	protected TextView tvLimit;

	@InjectView(R.id.tv_empty_recorded)
	protected TextView tvEmptyRecorded;

	@Nullable
	private ActionMode mActionMode = null;

	private RecordedViewPresenter presenter;
	private RecordedAdapter adapter;
	private boolean isCABDestroyed = true;
	/**
	 * Shared by multi-select and the swipe delete button. It stays null until onPrepareActionMode
	 * or deleteItemOnPosition creates a fresh set, and deleteClick reads whichever set was built
	 * last.
	 */
	private Set<Recorded> recordedToDelete;
	private SwipeToDismissTouchListener<ListViewAdapter> touchListener;
	private boolean isTablet = DI.i().isTablet();
	private int position;

	public static RecordedFragment newInstance() {
		return new RecordedFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recorded, container, false);
		ButterKnife.inject(this, rootView);
		// The adapter starts with the current screen orientation. The assignment inside the call
		// also stores it in the field that the listeners and callbacks use.
		list.setAdapter(adapter = new RecordedAdapter(getActivity().getResources().getConfiguration().orientation));
		// In multiple-modal mode a long press opens the action mode, and later taps toggle rows
		// instead of firing listItemClick.
		list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// Keeps the set in step with the checked rows and shows the count in the title.
				// For example, three checked rows give the selected label followed by " 3".
				if (checked) {
					recordedToDelete.add(adapter.getItem(position));
				} else {
					recordedToDelete.remove(adapter.getItem(position));
				}
				mode.setTitle(getString(R.string.recorded_edit_selected) + " " + String.valueOf(recordedToDelete
						.size()));
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_delete:
						deleteClick();
						return true;

					default:
						return false;
				}
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.contex_menu, menu);
				// Stored so that deleteClick's buttons and onPause can end the mode later.
				mActionMode = mode;
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				mActionMode = null;
			}

			// Starts each selection with an empty set before rows are checked. Returning false
			// tells the framework the menu was not changed here.
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				recordedToDelete = new HashSet<Recorded>();
				return false;
			}
		});


		// canDismiss returns false for every position, and both dismiss callbacks do nothing, so
		// no swipe removes a row. The only effect is onScrolledToEnd, which opens the detail for
		// that row's id.
		touchListener =
				new SwipeToDismissTouchListener<>(
						new ListViewAdapter(list),
						new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
							@Override
							public boolean canDismiss(int position) {
								return false;
							}

							@Override
							public void onPendingDismiss(ListViewAdapter recyclerView, int position) {
							}

							@Override
							public void onDismiss(ListViewAdapter view, int position) {
							}

							@Override
							public void onScrolledToEnd(int position) {
								presenter.showDetailWithId(adapter.getItem(position).id);
							}
						});
		list.setOnTouchListener(touchListener);
		// The swipe listener also needs scroll events, so it supplies the list's scroll listener
		// as well.
		list.setOnScrollListener(touchListener.makeScrollListener());

		return rootView;
	}

	private void openDetail(int position) {
		presenter.openDetailForRecorded(adapter.getItem(position).id);
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.logRecordedScreen(getResources().getConfiguration().orientation);
	}

	/**
	 * Expects recordedToDelete to be non-null. The message is the plural one only for more than
	 * one item, so both zero and one use the singular text. Either button ends the action mode,
	 * but only "yes" passes the set to the presenter.
	 */
	private void deleteClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("");
		if (recordedToDelete.size() > 1) {
			builder.setMessage(getString(R.string.recorded_really_delete));
		} else {
			builder.setMessage(getString(R.string.recorded_really_delete_singular));
		}

		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						presenter.deleteRecorded(recordedToDelete);
						if (mActionMode != null) {
							mActionMode.finish();
						}
					}
				});

		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mActionMode != null) {
							mActionMode.finish();
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any open selection before the fragment goes to the background, then resets the
		// presenter's stored first-item position to -1.
		if (mActionMode != null) {
			mActionMode.finish();
		}
		presenter.setChannelsFirstItemPosition(-1);
	}

	@Override
	public void uncheckList() {
		if (adapter != null) {
			// -1 matches no row position, so fillValues draws every row with the normal colours.
			adapter.setItemChecked(-1);
		}
	}

	@Override
	public void datasetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@OnItemClick(R.id.lv_recorded)
	public void listItemClick(final int position) {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();
		if (!isConnected) {
			Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
		} else if (presenter.itemClick(position)) {
			// Posting defers the scroll until the list has handled the current event. The row ends
			// Utils.toPx(86) pixels from the top after a 400 ms animation.
			list.post(new Runnable() {
				@Override
				public void run() {
					list.smoothScrollToPositionFromTop(position, Utils.toPx(86), 400);
				}
			});
			adapter.setItemChecked(position);
		}
	}

	/**
	 * Replaces any earlier selection with just this row, so the swipe delete confirms and deletes
	 * a single item.
	 */
	private void deleteItemOnPosition(int position) {
		recordedToDelete = new HashSet<Recorded>();
		recordedToDelete.add(adapter.getItem(position));
		deleteClick();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// presenter is set in onCreatePresenters, which has to run before this point or the call
		// fails on null.
		presenter.onViewLoaded();
	}

	@Override
	public void onCreatePresenters(List<AbstractPresenter> presenters) {
		presenters.add(presenter = new RecordedViewPresenter(this));
	}

	@Override
	public void showData(List<Recorded> recorded) {
		int max = presenter.getMaxLimit();
		int length = 0;
		for (Recorded item : recorded) {
			length += (item.toUtc - item.fromUtc);
		}
		// Remaining space in seconds; the limit is given in minutes.
		length = (max * 60) - length;

		// The list appears only when recording is available and at least one item exists.
		// Otherwise the empty text is shown, and the space line only when recording is available.
		// In that branch the adapter keeps its previous list, which stays hidden.
		if (DI.i().getConf().isRecordedAvailable() && recorded.size() > 0) {
			tvLimit.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
			tvEmptyRecorded.setVisibility(View.GONE);
			tvLimit.setText(getString(R.string.recorded_space) + " " + Utils.getLengthFromSeconds(length));
			adapter.setRecordedList(recorded);
		} else {
			if (DI.i().getConf().isRecordedAvailable()) {
				tvLimit.setText(getString(R.string.recorded_space) + " " + Utils.getLengthFromSeconds(length));
				tvLimit.setVisibility(View.VISIBLE);
			} else {
				tvLimit.setVisibility(View.GONE);
			}
			list.setVisibility(View.GONE);
			tvEmptyRecorded.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshOrientation(int orientation) {
		// invalidateViews redraws the rows on screen so fillValues applies the new orientation
		// rule to them.
		adapter.newOrientation(orientation);
		list.invalidateViews();
		Utils.logRecordedScreen(getResources().getConfiguration().orientation);
	}

	@Override
	public void videoClosed() {
		uncheckList();
	}

	@Override
	public void showCantPlayYetAlert() {
		// Removes the row highlight before showing the single-button notice, which only dismisses
		// itself.
		uncheckList();
		AlertDialog alertDialog = new AlertDialog.Builder(
				getActivity()).create();
		alertDialog.setMessage(getString(R.string.alert_future_program));
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * BaseSwipeAdapter splits row work in two: generateView inflates a row and attaches its
	 * holder, and fillValues rebinds that row for each position. itemChecked is the highlighted
	 * position, with -1 meaning none. orientation chooses whether the rating panel can appear.
	 */
	private class RecordedAdapter extends BaseSwipeAdapter {

		private List<Recorded> recordedList;
		private int itemChecked = -1;
		private int orientation = Configuration.ORIENTATION_PORTRAIT;

		public RecordedAdapter(int orientation) {
			this.orientation = orientation;
		}

		public void setRecordedList(List<Recorded> recordedList) {
			this.recordedList = recordedList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports zero rows until setRecordedList has supplied a list.
			return recordedList == null ? 0 : recordedList.size();
		}

		@Override
		public Recorded getItem(int position) {
			// Only valid for positions from 0 to getCount() − 1 after a list has been set.
			return recordedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.recorded_item_swipe;
		}

		@Override public View generateView(final int position, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.recorded_list_item, parent, false);
			RecordedViewHolder holder = new RecordedViewHolder(view);
			// The holder travels with the view as its tag, so fillValues can reuse it without
			// looking up the views again.
			view.setTag(holder);
			return view;
		}

		@Override public void fillValues(final int position, View view) {
			final RecordedViewHolder holder = (RecordedViewHolder) view.getTag();
			final Recorded recordedEpg = recordedList.get(position);
			holder.rlBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.openDetailForRecorded(recordedEpg.id);
				}
			});

			// Every row starts with the rating panel hidden, so a reused view keeps no earlier
			// rating. The panel shows only in landscape with a positive rating. For example, a
			// rating of 78 shows "78%" and applies Utils's colour for 78 to the text and icon.
			holder.rlCsfd.setVisibility(View.GONE);

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				holder.rlBtn.setVisibility(View.GONE);
				holder.rlCsfd.setVisibility(View.GONE);
			} else {
				holder.rlBtn.setVisibility(View.GONE);
				if (recordedEpg.csfdRating > 0) {
					holder.rlCsfd.setVisibility(View.VISIBLE);
					holder.tvCsfdScore.setText(String.valueOf(recordedEpg.csfdRating) + "%");
					holder.tvCsfdScore.setTextColor(Utils.getColorForCsfd(recordedEpg.csfdRating));
					holder.ivRatingIcon.setColorFilter(ContextCompat.getColor(getActivity(), Utils.getColorResourceForCsfd(recordedEpg.csfdRating)), PorterDuff.Mode.MULTIPLY);
				}
			}

			String url = recordedEpg.getThumbnailUrl();
			// A null or empty URL shows the default image. Otherwise Glide loads the URL, falls
			// back to no_img on error, and caches the transformed result on disk.
			if (TextUtils.isEmpty(recordedEpg.getThumbnailUrl())) {
				holder.image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.img_default));
			} else {
				Glide.with(RecordedFragment.this.getActivity())
						.load(url)
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.error(R.drawable.no_img)
						.into(holder.image);
			}

			// Both branches set every colour, so a recycled row never keeps a highlight from
			// another position.
			if (itemChecked == position) {
				view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_active));
				holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_title));
				holder.subtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
				holder.subtitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
			} else {
				view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.list_item_background));
				holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
				holder.subtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtitle));
				holder.subtitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
			}

			// Confirms deletion of this single row, then closes its swiped-open state.
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteItemOnPosition(position);
					closeItem(position);
				}
			});

			holder.tvDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The condition reduces to isLocked && !presenter.isUnlocked(). Locked content
					// asks for unlocking, and anything else opens the detail and closes the swipe.
					if (recordedEpg.isLocked && (!recordedEpg.isLocked || !presenter.isUnlocked())) {
						presenter.showUnlockScreen();
					} else {
						openDetail(position);
						closeItem(position);
					}
				}
			});

			// The same reduced condition as the detail button replaces the title and both
			// subtitles with the locked text, so nothing of a locked recording is shown.
			if (recordedEpg.isLocked && (!recordedEpg.isLocked || !presenter.isUnlocked())) {
				holder.title.setText(getString(R.string.locked));
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(getString(R.string.locked));
				holder.subtitle2.setVisibility(View.VISIBLE);
				holder.subtitle2.setText(getString(R.string.locked));
			} else {
				holder.title.setText(recordedEpg.name);
				// Converted to seconds to compare with fromUtc and toUtc. With from = 1000 and to
				// = 2000, now = 500 shows the first state text and now = 1500 the playing text.
				// Now = 2500, or exactly 1000, falls through to the subtitles.
				long currentTime = System.currentTimeMillis() / 1000;
				if (recordedEpg.fromUtc > currentTime) {
					holder.subtitle.setVisibility(View.GONE);
					holder.subtitle2.setVisibility(View.GONE);
					holder.tvState.setVisibility(View.VISIBLE);
					holder.tvState.setText(getString(R.string.recorded_status_played));
				} else if (recordedEpg.fromUtc < currentTime && recordedEpg.toUtc > currentTime) {
					holder.subtitle.setVisibility(View.GONE);
					holder.subtitle2.setVisibility(View.GONE);
					holder.tvState.setVisibility(View.VISIBLE);
					holder.tvState.setText(getString(R.string.recorded_status_playing));
				} else {
					holder.subtitle.setVisibility(View.VISIBLE);
					holder.subtitle2.setVisibility(View.VISIBLE);
					holder.tvState.setVisibility(View.GONE);
					holder.subtitle.setText(Utils.getRecordedSubtitle(recordedEpg));
					holder.subtitle2.setText(Utils.getRecordedSubtitle2(recordedEpg));
				}
			}


			// Left and right padding of the content are both set to padding_left, keeping its top
			// and bottom. The row itself gets only the new left padding.
			holder.rlContent
					.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), holder
							.rlContent.getPaddingTop(), getActivity().getResources().getDimensionPixelSize(R.dimen
							.padding_left), holder.rlContent.getPaddingBottom());
			view.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), view
					.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		}

		/**
		 * Redraws the list so only the new position is drawn with the active colours.
		 */
		public void setItemChecked(int itemChecked) {
			this.itemChecked = itemChecked;
			this.notifyDataSetChanged();
		}

		public void newOrientation(int orientation) {
			this.orientation = orientation;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Holds one row's views after the ButterKnife bind in the constructor, and is kept as the row
	 * view's tag for reuse in fillValues.
	 */
	protected static class RecordedViewHolder {

		@InjectView(R.id.iv_rating_icon)
		protected ImageView ivRatingIcon;

		@InjectView(R.id.recorded_title)
		TextView title;

		@InjectView(R.id.recorded_subtitle)
		TextView subtitle;

		@InjectView(R.id.recorded_subtitle_2)
		TextView subtitle2;

		@InjectView(R.id.rl_recorded_item_land)
		RelativeLayout rlBtn;

		@InjectView(R.id.rl_csfd)
		RelativeLayout rlCsfd;

		@InjectView(R.id.tv_csfd_score)
		TextView tvCsfdScore;

		@InjectView(R.id.recorded_image)
		ImageView image;

		@InjectView(R.id.rl_recorded_content)
		RelativeLayout rlContent;

		@InjectView(R.id.tv_recorded_delete)
		TextView tvDelete;

		@InjectView(R.id.tv_recorded_detail)
		TextView tvDetail;

		@InjectView(R.id.tv_recorded_subtitle_state)
		TextView tvState;

		public RecordedViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
