/*
 * Backs a PIN unlock screen: the view reads the stored PIN through getPin and calls pinOk so that
 * the model activates the unlock. No model events are registered, so the empty switch in
 * handleModelEvent has nothing to handle.
 */
package tv.melnolia.android.presenter.view;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.presenter.AbstractViewPresenter;

public class UnlockViewPresenter extends AbstractViewPresenter<UnlockViewPresenter.UnlockViewPresenterParentListener>
{
	private UnlockViewPresenterListener view;

	public UnlockViewPresenter(UnlockViewPresenterListener gView)
	{
		this.view = gView;
	}

	@Override
	public void handleModelEvent(ModelEvent gEvent)
	{
		switch (gEvent.id)
		{

		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	public void onViewLoaded()
	{
	}

	public String getPin()
	{
		return DI.i().getModel().getPin();
	}

	public void pinOk()
	{
		DI.i().getModel().activateUnlock();
	}

	public interface UnlockViewPresenterListener
	{
	}

	public interface UnlockViewPresenterParentListener
	{
	}

}
