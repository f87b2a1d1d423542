/*
 * Keeps a list of listeners for each event id and, when that id is fired, calls each of them on
 * the firing thread before fireEvent returns. A listener added twice is stored and called twice,
 * and removeListener drops only one entry.
 */
package tv.melnolia.android.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ModelEventManager {

	private SparseArray<List<ModelEventListener>> eventToListeners = new SparseArray<List<ModelEventListener>>();
	
	public void addListener(int gEvent, ModelEventListener gListener) {
		List<ModelEventListener> list = eventToListeners.get(gEvent);
		if (list == null) {
			list = new ArrayList<ModelEventListener>();
			eventToListeners.append(gEvent, list);
		}
		list.add(gListener);
	}
	
	public void removeListener(int gEvent, ModelEventListener gListener) {
		List<ModelEventListener> list = eventToListeners.get(gEvent);
		if (list != null) {
			list.remove(gListener);
		}
	}

	public void fireEvent(int gEvent, Object gData) {
		List<ModelEventListener> list = eventToListeners.get(gEvent);
		if (list != null && list.size() > 0) {
			ModelEvent event = new ModelEvent();
			event.id = gEvent;
			event.data = gData;

			// Runs the newest listener first; walking from the end lets a listener remove itself
			// mid-loop without the next one being skipped.
			for (int i = list.size() - 1; i >= 0; i--) {
				list.get(i).onModelEvent(event);
			}
		}
	}
}
