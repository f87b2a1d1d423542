/*
 * Receives each ModelEvent that ModelEventManager fires for an id the listener is registered for.
 */
package tv.melnolia.android.model;

public interface ModelEventListener {
    void onModelEvent(ModelEvent gEvent);
}
