/*
 * Lets a presenter follow model events while holding them back until its screen is resumed. Events
 * that arrive while paused are queued in arrival order and replayed on the next onResume, before
 * the resumed-only listeners are registered again. Lifetime ids are registered with the model at
 * once and removed only in onDestroy. Resumed-only ids are registered on each resume and removed
 * on each pause, but stay recorded so they can be registered again. The parent is an opaque T
 * reference held for subclasses and callers.
 */
package tv.melnolia.android.presenter;

import java.util.ArrayList;
import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.ModelEventListener;
import tv.melnolia.android.model.ModelFacade;

public abstract class AbstractPresenter<T> implements ModelEventListener {

    /**
     * False until the first onResume; while false, onModelEvent queues events instead of handling
     * them.
     */
    private boolean isResumed = false;

    /**
     * Holds events in arrival order, duplicates included, until the next onResume drains and
     * clears it.
     */
    private List<ModelEvent> eventsToBeRunOnResume = new ArrayList<>();

    /**
     * May hold the same id twice; unregisterModelEvent removes only the first match.
     */
    private List<Integer> registeredLifetimeEvents = new ArrayList<>();

    /**
     * Kept across pauses so onResume can register these ids again.
     */
    private List<Integer> registeredResumedEvents = new ArrayList<>();

    private T parent;

    public AbstractPresenter() {
    }

    /**
     * The resumed-only ids stay in their list after being unregistered, so the next onResume
     * restores them.
     */
    public void onPause() {
        isResumed = false;
        unregisterAllResumedEvents();
    }

    /**
     * The flag is set before replay so that events a handler fires synchronously are handled at
     * once rather than appended to the list being iterated, which would throw
     * ConcurrentModificationException.
     */
    public void onResume() {
        isResumed = true;
        for (ModelEvent me : eventsToBeRunOnResume) {
            handleModelEvent(me);
        }
        eventsToBeRunOnResume.clear();
        registerAllResumedEvents();
    }

    public void onDestroy() {
        isResumed = false;
        unregisterAllLifetimeEvents();
    }

    /**
     * Registers with the model at once even while paused; such events are still queued by
     * onModelEvent.
     */
    public void registerModelEvent(int gEvent) {
        registeredLifetimeEvents.add(gEvent);
        DI.i().getModel().registerEventListener(gEvent, this);
    }

    /**
     * While paused, the id is only recorded and is registered with the model on the next onResume.
     */
    public void registerModelEventForResumedState(int gEvent) {
        registeredResumedEvents.add(gEvent);
        if (isResumed) DI.i().getModel().registerEventListener(gEvent, this);
    }

    /**
     * Integer.valueOf selects remove(Object): for id 3 and list [5, 3], the value 3 is removed,
     * not the element at index 3.
     */
    public void unregisterModelEvent(int gEvent) {
        registeredLifetimeEvents.remove(Integer.valueOf(gEvent));
        DI.i().getModel().unregisterEventListener(gEvent, this);
    }

    /**
     * Final so that no subclass can skip the pause queue; subclasses react through
     * handleModelEvent instead.
     */
    @Override
    public final void onModelEvent(ModelEvent gEvent) {
        if (isResumed) {
            handleModelEvent(gEvent);
        } else {
            eventsToBeRunOnResume.add(gEvent);
        }
    }

    /**
     * Runs only while resumed, either straight from onModelEvent or during the replay in onResume.
     */
    public abstract void handleModelEvent(ModelEvent gEvent);

    /**
     * The list is not cleared, so the ids remain recorded after destruction.
     */
    private void unregisterAllLifetimeEvents() {
        ModelFacade model = DI.i().getModel();
        for (Integer i : registeredLifetimeEvents) {
            model.unregisterEventListener(i, this);
        }
    }

    private void unregisterAllResumedEvents() {
        ModelFacade model = DI.i().getModel();
        for (Integer i : registeredResumedEvents) {
            model.unregisterEventListener(i, this);
        }
    }

    private void registerAllResumedEvents() {
        ModelFacade model = DI.i().getModel();
        for (Integer i : registeredResumedEvents) {
            model.registerEventListener(i, this);
        }
    }

    public T getParent() {
        return parent;
    }

    /**
     * Null until set; nothing in this class reads it.
     */
    public void setParent(T parent) {
        this.parent = parent;
    }

}
