/*
 * Fills the time ruler above the programme grid with one cell per half hour from timelineStart.
 * Each cell gets a formatted time label, and its label and divider are tinted dark at half past
 * the hour and light otherwise.
 */
package tv.melnolia.android.view.view.epg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.text.DateFormat;
import java.util.Date;

import tv.melnolia.android.R;
import tv.melnolia.android.view.view.grid.GridAdapter;

public class EpgTimelineAdapter extends GridAdapter {
	DateFormat timeFormat;
	private long timelineStart;
	int darkDividerBackgroundColor;
	int lightDividerBackgroundColor;

	public EpgTimelineAdapter(Activity gActivity, long gTimelineStart) {
		timelineStart = gTimelineStart;
		// Follows the device's 12-hour or 24-hour time setting.
		timeFormat = android.text.format.DateFormat.getTimeFormat(gActivity);
		darkDividerBackgroundColor = gActivity.getResources().getColor(
				R.color.epg_timeline_divider_dark);
		lightDividerBackgroundColor = gActivity.getResources().getColor(
				R.color.epg_timeline_divider_light);
	}

	@Override
	public View createView(int gViewType, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.fragment_epg_timeline_item, parent, false);
		view.setTag(new TimelineViewHolder(view));
		return view;
	}

	@Override
	public void fillView(int gLineIndex, int gItemIndex, int gViewType,
			View gView) {
		TimelineViewHolder holder = (TimelineViewHolder) gView.getTag();
		// The item index counts half-hour steps, so index 3 is timelineStart plus 90 minutes.
		long itemTime = timelineStart + gItemIndex * 30 * 60 * 1000;
		holder.hour.setText(timeFormat.format(new Date(itemTime)));
		
		// The test runs on epoch milliseconds. With a start on a whole hour, indexes 0, 1 and 2
		// come out light, dark and light.
		if (itemTime % (60 * 60 * 1000) == 30 * 60 * 1000){
			holder.hour.setTextColor(darkDividerBackgroundColor);
			holder.divider.setBackgroundColor(darkDividerBackgroundColor);
		}else{
			holder.hour.setTextColor(lightDividerBackgroundColor);
			holder.divider.setBackgroundColor(lightDividerBackgroundColor);	
		}
	}

	public static class TimelineViewHolder {
		@InjectView(R.id.hour)
		protected TextView hour;

		@InjectView(R.id.divider)
		protected View divider;

		public TimelineViewHolder(View gView) {
			ButterKnife.inject(this, gView);
		}
	}
}
