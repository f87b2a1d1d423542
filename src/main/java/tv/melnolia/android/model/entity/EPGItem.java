/*
 * Parcelable programme entry that Gson reads using short JSON keys, with start and end in epoch
 * seconds. Display strings use the app's locale time format. getDuration and getChannelListDetail
 * cache their text on the first call, so later changes to the times or description are not shown.
 * Parceling writes id, title, description, start and end in that order, and the private
 * constructor reads them back in the same order; description2 and the cached strings are not
 * carried.
 */
package tv.melnolia.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import tv.melnolia.android.DI;

/**
 * Holding information from server about one item in EPG
 */
@Deprecated
public class EPGItem implements Parcelable {

	public long id;

	@SerializedName("t")
	public String title;

	@SerializedName("i")
	public String description;

	@SerializedName("di")
	public String description2;

	@SerializedName("st")
	public long start;

	@SerializedName("et")
	public long end;
	
	private String duration, listDetail;
	
	/**
	 * Built for each instance from DI's app, so DI must supply the app whenever an item is
	 * created, including during unparceling.
	 */
	java.text.DateFormat timeFormat = DateFormat.getTimeFormat(DI.i().getApp());

	public EPGItem() {

	}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them; changing one side
	 * requires changing the other.
	 */
	private EPGItem(Parcel in) {
		this.id = in.readLong();
		this.title = in.readString();
		this.description = in.readString();
		this.start = in.readLong();
		this.end = in.readLong();
	}

	public static Creator<EPGItem> CREATOR = new Creator<EPGItem>() {
		public EPGItem createFromParcel(Parcel source) {
			return new EPGItem(source);
		}

		public EPGItem[] newArray(int size) {
			return new EPGItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeLong(this.start);
		dest.writeLong(this.end);
	}

	public String getDuration() {
		if (duration == null) {
			// Minutes use integer division: start 3600 and end 9000 give 5400 / 60 = 90 min.
			duration = getFrom() + " - " + getTo() + ", " + (end - start) / 60 + " min.";
		}
		return duration;
	}

	public int getDurationSeconds() {
		return (int) (end - start);
	}

	public String getChannelListDetail() {
		if (listDetail == null) {
			listDetail = getFrom() + " - " + getTo() + ", " + description;
		}
		return listDetail;
	}

	public String getFrom() {
		return timeFormat.format(new Date(getFromMillis()));
	}

	public String getTo() {
		return timeFormat.format(new Date(getToMillis()));
	}

	public long getFromMillis() {
		// Converts seconds to the milliseconds that Date expects.
		return start * 1000;
	}

	public long getToMillis() {
		return end * 1000;
	}

	public int getProgress() {
		long now = System.currentTimeMillis() / 1000;
		long totalLength = end - start;
		long elapsed = now - start;
		// Example: start 1000, end 4600 and now 2800 give 1800 / 3600 = 50. Before start the
		// result clamps to 0, and after end to 100. When end equals start, the float result is
		// infinity or NaN, which the cast and clamp turn into 100 after start and 0 otherwise.
		int percentElapsed = (int)(((float)elapsed / totalLength) * 100);
		return Math.max(0, Math.min(100, percentElapsed));
	}

}
