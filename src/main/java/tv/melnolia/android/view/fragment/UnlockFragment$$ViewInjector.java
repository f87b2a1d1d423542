/*
 * Connects UnlockFragment's PIN field and its OK-button handler to the inflated view.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.melnolia.android.R;

/**
 * Binds the UnlockFragment fields to views by id; each lookup is required.
 */
public class UnlockFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UnlockFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pin_edit, "field 'pin'");
    target.pin = (EditText) view;
    // The button is not kept in a field; only its click is wired, and the debouncing listener
    // drops rapid repeat clicks so onOkClick is not run twice.
    view = finder.findRequiredView(source, R.id.unlock_button, "method 'onOkClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOkClick();
        }
      });
  }

  /**
   * Only pin is cleared; the listener set on the button stays with that view.
   */
  public static void reset(UnlockFragment target) {
    target.pin = null;
  }
}
