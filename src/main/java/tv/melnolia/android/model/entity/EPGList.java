/*
 * Keeps an ordered list of EPGItem entries and remembers the index of the one airing now, so
 * getCurrent can avoid a full scan. add moves actualIndex whenever the added item covers the
 * current second. getCurrent reuses the cached item while it still airs; otherwise it searches
 * forward from that index. Parceling writes the index, then the list, and the private constructor
 * reads them in that order.
 */
package tv.melnolia.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holding list of programs in TV channel and designating currently actual program
 */
public class EPGList implements Parcelable {

	private ArrayList<EPGItem> list = new ArrayList<EPGItem>();
	/**
	 * -1 means no airing item has been found yet.
	 */
	private int actualIndex = -1;

	public EPGList() {

	}

	private EPGList(Parcel in) {
		this.actualIndex = in.readInt();
		this.list = new ArrayList<EPGItem>();

		in.readTypedList(this.list, EPGItem.CREATOR);
	}

	public static Creator<EPGList> CREATOR = new Creator<EPGList>() {
		public EPGList createFromParcel(Parcel source) {
			return new EPGList(source);
		}

		public EPGList[] newArray(int size) {
			return new EPGList[size];
		}
	};

	public void add(EPGItem gItem) {
		this.list.add(gItem);
		// If several added items are airing, the last one added wins.
		if (isActual(gItem)) {
			actualIndex = list.size() - 1;
		}
	}
	
	public void addAll(EPGList gList) {
		for (EPGItem i : gList.list) {
			this.add(i);
		}
	}
	
	public EPGItem getCurrent() {
		EPGItem actualItem = null;
		if (actualIndex >= 0 && actualIndex < list.size()) {
			actualItem = list.get(actualIndex);
		}
		if (!isActual(actualItem)) {
			actualItem = updateActual();
		}
		return actualItem;
	}

	private EPGItem updateActual() {
		EPGItem item;
		// The search starts at the cached index, so an airing item earlier in the list is not
		// found, and null is returned instead.
		for (int i = Math.max(0, actualIndex); i < list.size(); i++) {
			item = list.get(i);
			if (isActual(item)) {
				actualIndex = i;
				return item;
			}
		}
		return null;
	}

	private boolean isActual(EPGItem gItem) {
		if (gItem != null) {
			long now = System.currentTimeMillis() / 1000;
			// Both bounds are inclusive, so an item ending at 1000 and one starting at 1000 both
			// count as airing at second 1000.
			return gItem.start <= now && now <= gItem.end;
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(actualIndex);
		dest.writeTypedList(list);
	}

}
