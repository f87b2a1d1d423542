/*
 * A calendar day tile inflated from a layout that shows the weekday and day of month of its date
 * and colours itself by state. Selected tiles use the primary text colour and the selected
 * background, today's unselected tile gets its own background, and all others are transparent.
 * CalendarManager creates the tiles, sets their dates and drives selection.
 */
package tv.melnolia.android.view.view.epg;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import tv.melnolia.android.R;
import tv.melnolia.android.utils.DateUtils;

public class EpgCalendarItem extends LinearLayout {
	/**
	 * These formatters are shared by all tiles and give the short weekday name and the unpadded
	 * day of month in the default locale. In English, a Wednesday the 5th shows as WED and 5.
	 */
	private static DateFormat dayWeekFormat = new SimpleDateFormat("EE");
	private static DateFormat dayMonthFormat = new SimpleDateFormat("d");
	/**
	 * Starts as true so that the setSelected(false) call in init passes the change check and
	 * applies the unselected colours.
	 */
	private boolean selected = true;
	private Calendar date;
	@InjectView(R.id.day_week)
	protected TextView dayWeekView;

	@InjectView(R.id.day_month)
	protected TextView dayMonthView;

	public EpgCalendarItem(Context context) {
		super(context);
		init(context);
	}

	public EpgCalendarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EpgCalendarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context gContext) {
		LayoutInflater inflater = (LayoutInflater) gContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_epg_calendar_item, this, true);
		// Views must be bound before setSelected runs below, because it writes to both text views.
		ButterKnife.inject(this, this);

		setBackgroundColor(Color.TRANSPARENT);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		setSelected(false);
	}

	@Override
	public void setSelected(boolean gSelected) {
		// Colours are rewritten only when the state actually changes.
		if (gSelected != selected) {
			selected = gSelected;
			int textColor = getResources().getColor(
					selected ? R.color.colorPrimary : R.color.headline_text);
			dayWeekView.setTextColor(textColor);
			dayMonthView.setTextColor(textColor);
			updateBackground();
		}
	}

	private void updateBackground() {
		// Selection takes precedence over the today highlight, and the today check is skipped
		// while no date is set.
		if (selected) {
			int backgroundColor = getResources().getColor(
					R.color.epg_calendar_background_selected);
			setBackgroundColor(backgroundColor);
		} else if (date != null && DateUtils.isToday(date)) {
			int backgroundColor = getResources().getColor(
					R.color.epg_calendar_background_current);
			setBackgroundColor(backgroundColor);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setDate(Calendar gDate) {
		// The date is cloned, so later changes to the caller's Calendar do not alter this tile.
		date = (Calendar) gDate.clone();
		dayWeekView.setText(dayWeekFormat.format(date.getTime()).toUpperCase());
		dayMonthView.setText(dayMonthFormat.format(date.getTime()));
		// The background is recomputed because the today highlight depends on the date.
		updateBackground();
	}

	/**
	 * Returns the tile's own Calendar, not a copy.
	 */
	public Calendar getDate() {
		return date;
	}
}
