/*
 * Binds the LocationMenu screen's widgets, click handlers and fade animation from a view tree, and
 * clears them again. The constructor looks up each view by ID, stores it into the activity's
 * fields, and wires seven clicked views to the activity's handler methods through debouncing
 * listeners. Those seven views are also collected as Buttons into one list. unbind must be called
 * once after binding: it nulls every field it set and detaches each listener, so the views stop
 * referring to the activity.
 */
package net.pelrelin.retrospective.locationmenu;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.pelrelin.retrospective.R;

public class LocationMenu_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind nulls it, and a null here is how a second unbind call is detected.
   */
  private LocationMenu target;

  /**
   * Each clicked view is kept in its own field so that unbind can detach its listener later.
   */
  private View view2131230979;

  private View view2131230980;

  private View view2131230765;

  private View view2131230908;

  private View view2131230930;

  private View view2131230812;

  private View view2131230756;

  @UiThread
  public LocationMenu_ViewBinding(LocationMenu target) {
    // Searches the whole window's decor view, so any ID anywhere in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationMenu_ViewBinding(final LocationMenu target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is absent or the view is not of the given class. The
    // quoted string names the field or method in that error message.
    target.dateBar = Utils.findRequiredViewAsType(source, R.id.time_slider, "field 'dateBar'", SeekBar.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.photoScale_text = Utils.findRequiredViewAsType(source, R.id.photoScale_text, "field 'photoScale_text'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.location_name_text, "field 'locationTextView'", TextView.class);
    target.time_text = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'time_text'", TextView.class);
    target.retrospective_icon = Utils.findRequiredViewAsType(source, R.id.retrospective_icon, "field 'retrospective_icon'", ImageView.class);
    target.oldimageView = Utils.findRequiredViewAsType(source, R.id.oldimageView, "field 'oldimageView'", ImageView.class);
    target.direction_indicator = Utils.findRequiredViewAsType(source, R.id.direction_icon, "field 'direction_indicator'", ImageView.class);
    target.location_indicator = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'location_indicator'", ImageView.class);
    target.snapshot = Utils.findRequiredView(source, R.id.snapshot_layout, "field 'snapshot'");
    // The two zoom handlers receive the clicked view, while the other five handlers take no
    // argument.
    view = Utils.findRequiredView(source, R.id.zoom_in, "method 'zoomInButton'");
    view2131230979 = view;
    // The anonymous listener captures target, so the view holds the activity until unbind removes
    // it. The debouncing base class ignores rapid repeated clicks and calls doClick for the
    // accepted ones.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomInButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_out, "method 'zoomOutButton'");
    view2131230980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomOutButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.capture_button, "method 'captureButton'");
    view2131230765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.captureButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.snapshot_button, "method 'snapshotButton'");
    view2131230908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.snapshotButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.standpoint_button, "method 'openStandpointDialog'");
    view2131230930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStandpointDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.history_button, "method 'historyButton'");
    view2131230812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.historyButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'backButton'");
    view2131230756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });
    // The same seven IDs wired to click handlers above are fetched again as Buttons. A layout
    // where any of them is not a Button fails here, even though the click wiring accepted it as a
    // plain View.
    target.buttons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.capture_button, "field 'buttons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.back_button, "field 'buttons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.snapshot_button, "field 'buttons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.standpoint_button, "field 'buttons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.history_button, "field 'buttons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.zoom_out, "field 'buttons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.zoom_in, "field 'buttons'", Button.class));
    // The animation is loaded through the context of the source view, the same one whose hierarchy
    // was searched.
    Context context = source.getContext();
    target.fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationMenu target = this.target;
    // Guards against double unbinding; the field is cleared right after, so the check and the
    // clear together allow exactly one successful call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateBar = null;
    target.dateText = null;
    target.photoScale_text = null;
    target.locationTextView = null;
    target.time_text = null;
    target.retrospective_icon = null;
    target.oldimageView = null;
    target.direction_indicator = null;
    target.location_indicator = null;
    target.snapshot = null;
    target.buttons = null;

    // Removing the listeners drops the closures that hold target; setting the fields to null drops
    // this object's own view references.
    view2131230979.setOnClickListener(null);
    view2131230979 = null;
    view2131230980.setOnClickListener(null);
    view2131230980 = null;
    view2131230765.setOnClickListener(null);
    view2131230765 = null;
    view2131230908.setOnClickListener(null);
    view2131230908 = null;
    view2131230930.setOnClickListener(null);
    view2131230930 = null;
    view2131230812.setOnClickListener(null);
    view2131230812 = null;
    view2131230756.setOnClickListener(null);
    view2131230756 = null;
  }
}
