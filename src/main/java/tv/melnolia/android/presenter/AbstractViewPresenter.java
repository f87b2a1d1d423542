/*
 * Marks view-level presenters; adds nothing to the generic base.
 */
package tv.melnolia.android.presenter;

public abstract class AbstractViewPresenter<T> extends AbstractPresenter<T> {

}
