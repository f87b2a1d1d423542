/*
 * Binds AuthFragment's five view fields by looking up each id in the source and casting the
 * result, and wires the submit button to the fragment's onPairClick. reset nulls the same five
 * fields so the fragment drops its view references.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.melnolia.android.R;

public class AuthFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AuthFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the string names the field in that failure
    // message.
    view = finder.findRequiredView(source, R.id.name_edit, "field 'name'");
    target.name = (EditText) view;
    view = finder.findRequiredView(source, R.id.pass_edit, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.submit_button, "field 'btnPair' and method 'onPairClick'");
    target.btnPair = (Button) view;
    // The debouncing listener filters rapid repeat taps before doClick runs, so a double tap does
    // not call onPairClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPairClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_lock, "field 'ivLock'");
    target.ivLock = (ImageView) view;
    view = finder.findRequiredView(source, R.id.where_to_find_code, "field 'tvWhereToFind'");
    target.tvWhereToFind = (TextView) view;
  }

  public static void reset(AuthFragment target) {
    target.name = null;
    target.password = null;
    target.btnPair = null;
    target.ivLock = null;
    target.tvWhereToFind = null;
  }
}
