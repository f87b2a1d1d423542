/*
 * Lets a view attach and detach presenters through paired register and unregister calls.
 */
package tv.melnolia.android.view;

import tv.melnolia.android.presenter.AbstractPresenter;

public interface PresenterView {
    void registerPresenter(AbstractPresenter presenter);
    void unregisterPresenter(AbstractPresenter presenter);
}
