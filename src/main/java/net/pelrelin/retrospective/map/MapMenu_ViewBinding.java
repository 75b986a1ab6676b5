/*
 * Binds MapMenu's layout to its fields and handlers through ButterKnife. The constructor looks up
 * each required view under a root view and stores the typed ones in MapMenu's fields. It also
 * attaches listeners that forward back-button clicks and the two switches' checked changes to
 * MapMenu's methods. unbind undoes all of this: it clears the fields, detaches the listeners and
 * drops the views it held, and it may be called only once.
 */
package net.pelrelin.retrospective.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.pelrelin.retrospective.CourierButton;
import net.pelrelin.retrospective.R;

public class MapMenu_ViewBinding implements Unbinder {
  private MapMenu target;

  /**
   * These view fields keep the views that received listeners, so unbind can detach those listeners
   * later.
   */
  private View view2131230756;

  private View view2131230964;

  private View view2131230795;

  @UiThread
  public MapMenu_ViewBinding(MapMenu target) {
    // Uses the activity window's decor view as the root, so any view in the whole window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapMenu_ViewBinding(final MapMenu target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type; the quoted text names the
    // field in that error.
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.rgb_location_textView, "field 'locationTextView'", TextView.class);
    target.trackingText = Utils.findRequiredViewAsType(source, R.id.tracking_textView, "field 'trackingText'", TextView.class);
    target.driveRunText = Utils.findRequiredViewAsType(source, R.id.driveRun_textView, "field 'driveRunText'", TextView.class);
    target.trackingSpinner = Utils.findRequiredViewAsType(source, R.id.tracking_spinner, "field 'trackingSpinner'", ProgressBar.class);
    target.tourLocationText = Utils.findRequiredViewAsType(source, R.id.tour_location_text, "field 'tourLocationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'backButton'");
    // The back button is both stored in a field and wired to a method, so it is found once and
    // then cast to CourierButton.
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", CourierButton.class);
    view2131230756 = view;
    // The debouncing listener drops further clicks that arrive before the first one has been
    // handled, so backButton is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backButton();
      }
    });
    // The switches are not stored in MapMenu; only their checked state is passed on to MapMenu.
    view = Utils.findRequiredView(source, R.id.tracking_switch, "method 'trackingSwitchChanged'");
    view2131230964 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.trackingSwitchChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.driveRun_switch, "method 'driveRunSwitchChanged'");
    view2131230795 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.driveRunSwitchChanged(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapMenu target = this.target;
    // The target is cleared before anything else, so a second call fails here instead of clearing
    // the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationTextView = null;
    target.trackingText = null;
    target.driveRunText = null;
    target.trackingSpinner = null;
    target.tourLocationText = null;
    target.backButton = null;

    // Removing the listeners releases their anonymous classes, which hold a reference to the
    // target activity.
    view2131230756.setOnClickListener(null);
    view2131230756 = null;
    ((CompoundButton) view2131230964).setOnCheckedChangeListener(null);
    view2131230964 = null;
    ((CompoundButton) view2131230795).setOnCheckedChangeListener(null);
    view2131230795 = null;
  }
}
