/*
 * Binds MainActivity's view fields and click handlers to views found in a source object, and
 * clears them again. inject first delegates to the BaseActivity injector so inherited fields are
 * bound, then looks up each id, casts the view to the field's declared type and stores it on the
 * target. The four tabs and the about row also get click listeners that call back into the
 * activity. reset follows the same delegation order and nulls every field that inject assigned.
 */
package tv.melnolia.android.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.melnolia.android.R;

public class MainActivity$$ViewInjector {
  /**
   * findRequiredView throws, with the given description in its message, when an id is absent from
   * the source. A layout missing any of these ids therefore fails here instead of leaving a null
   * field for later code to trip over.
   */
  public static void inject(ButterKnife.Finder finder, final tv.melnolia.android.view.activity.MainActivity target, Object source) {
    tv.melnolia.android.view.activity.BaseActivity$$ViewInjector.inject(finder, target, source);

    // One local is reused for every lookup. Each cast below throws ClassCastException if the
    // layout declares a different view type than the field expects.
    View view;
    view = finder.findRequiredView(source, R.id.tab1, "field 'rlTab1' and method 'clickTab1'");
    target.rlTab1 = (LinearLayout) view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on a tab runs
    // clickTab1 once instead of swapping fragments twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickTab1();
        }
      });
    view = finder.findRequiredView(source, R.id.tab2, "field 'rlTab2' and method 'clickTab2'");
    target.rlTab2 = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickTab2();
        }
      });
    view = finder.findRequiredView(source, R.id.tab3, "field 'rlTab3' and method 'clickTab3'");
    target.rlTab3 = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickTab3();
        }
      });
    view = finder.findRequiredView(source, R.id.tab4, "field 'rlTab4' and method 'clickTab4'");
    target.rlTab4 = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickTab4();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_toolbar, "field 'rlToolbar'");
    target.rlToolbar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'aboutClick'");
    target.llAbout = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.aboutClick();
        }
      });
    view = finder.findRequiredView(source, R.id.container_divider, "field 'containerDivider'");
    // containerDivider is declared as a plain View, so this is the one lookup stored without a
    // cast.
    target.containerDivider = view;
    view = finder.findRequiredView(source, R.id.iv_tab1, "field 'ivTab1'");
    target.ivTab1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_tab2, "field 'ivTab2'");
    target.ivTab2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_tab3, "field 'ivTab3'");
    target.ivTab3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_tab4, "field 'ivTab4'");
    target.ivTab4 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_tab1, "field 'tvTab1'");
    target.tvTab1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tab2, "field 'tvTab2'");
    target.tvTab2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tab3, "field 'tvTab3'");
    target.tvTab3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tab4, "field 'tvTab4'");
    target.tvTab4 = (TextView) view;
  }

  /**
   * The parent's reset runs first, matching inject. Afterwards the target keeps no references to
   * these views, so none of its view-touching methods may run until inject is called again.
   */
  public static void reset(tv.melnolia.android.view.activity.MainActivity target) {
    tv.melnolia.android.view.activity.BaseActivity$$ViewInjector.reset(target);

    target.rlTab1 = null;
    target.rlTab2 = null;
    target.rlTab3 = null;
    target.rlTab4 = null;
    target.rlToolbar = null;
    target.tvToolbarTitle = null;
    target.llAbout = null;
    target.containerDivider = null;
    target.ivTab1 = null;
    target.ivTab2 = null;
    target.ivTab3 = null;
    target.ivTab4 = null;
    target.tvTab1 = null;
    target.tvTab2 = null;
    target.tvTab3 = null;
    target.tvTab4 = null;
  }
}
