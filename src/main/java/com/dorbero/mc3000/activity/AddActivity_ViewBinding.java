/*
 * Wires an AddActivity to the views of its inflated layout and later undoes that wiring. The
 * constructor looks up each required id under a root view and checks the view's type. It stores
 * the view in a field of the activity and attaches a debounced click listener to six of them. Each
 * of those listeners forwards the click to the activity's single onViewClicked handler. unbind
 * then nulls those activity fields and detaches the six listeners; it may run only once per
 * binding, and a second call throws.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Solnofen.R;
import com.dorbero.mc3000.widget.UpDownChooseView;

/**
 * Each instance binds exactly one activity, because only the constructor sets target; binding
 * again after unbind needs a new instance.
 */
public class AddActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null value is how unbind detects
   * that it already ran.
   */
  private AddActivity target;

  /**
   * Holds the back view so unbind can still remove its listener after target.back has been nulled.
   * The next five view fields do the same, in order, for add, eneloop_type_ly, mode_ly,
   * cycle_mode_ly and battery_type_ly.
   */
  private View view7f0900c1;

  private View view7f0900a6;

  private View view7f09025b;

  private View view7f090248;

  private View view7f0903b6;

  private View view7f09026a;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be
   * set; called earlier, the first required lookup fails.
   */
  public AddActivity_ViewBinding(AddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view, so the same bindings can run against a tree other than the decor view.
   * Every lookup is required, so one id missing under source throws and stops binding. Fields
   * assigned before that point stay set, and this.target is already stored.
   */
  public AddActivity_ViewBinding(final AddActivity target, View source) {
    this.target = target;

    // The same local is reused for each clickable view: fetched untyped, cast for the field, then
    // kept for the listener and the view field.
    View view;
    // The description string is used only to build the exception message when the id is missing or
    // the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView, so changing this element's type in the
    // layout means changing the field's type too.
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    view7f0900c1 = view;
    // The anonymous listener captures target, so the view keeps a path back to the activity until
    // unbind sets the listener to null. The library's debouncing ignores further clicks on any
    // such listener until a posted runnable re-enables them, which filters rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method with the clicked view, so onViewClicked must tell
        // the sources apart from that argument; a new clickable view added here must be handled
        // there.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", TextView.class);
    view7f0900a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four views only display text and get no listener, so findRequiredViewAsType does the
    // lookup and the cast in one step.
    target.battery_type_tv = Utils.findRequiredViewAsType(source, R.id.battery_type_tv, "field 'battery_type_tv'", TextView.class);
    target.eneloop_type_tv = Utils.findRequiredViewAsType(source, R.id.eneloop_type_tv, "field 'eneloop_type_tv'", TextView.class);
    target.mode_tv = Utils.findRequiredViewAsType(source, R.id.mode_tv, "field 'mode_tv'", TextView.class);
    target.cycle_mode_tv = Utils.findRequiredViewAsType(source, R.id.cycle_mode_tv, "field 'cycle_mode_tv'", TextView.class);
    // Rows are bound as LinearLayout. This row, the next two and cycle_mode_ly further down also
    // route clicks to onViewClicked; every other row is bound without a listener.
    view = Utils.findRequiredView(source, R.id.battery_type_ly, "field 'battery_type_ly' and method 'onViewClicked'");
    target.battery_type_ly = Utils.castView(view, R.id.battery_type_ly, "field 'battery_type_ly'", LinearLayout.class);
    view7f09026a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eneloop_type_ly, "field 'eneloop_type_ly' and method 'onViewClicked'");
    target.eneloop_type_ly = Utils.castView(view, R.id.eneloop_type_ly, "field 'eneloop_type_ly'", LinearLayout.class);
    view7f09025b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_ly, "field 'mode_ly' and method 'onViewClicked'");
    target.mode_ly = Utils.castView(view, R.id.mode_ly, "field 'mode_ly'", LinearLayout.class);
    view7f090248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without listeners; the field is the only handle the activity gets on each of these
    // rows.
    target.capacity_ly = Utils.findRequiredViewAsType(source, R.id.capacity_ly, "field 'capacity_ly'", LinearLayout.class);
    target.in_current_ly = Utils.findRequiredViewAsType(source, R.id.in_current_ly, "field 'in_current_ly'", LinearLayout.class);
    target.out_current_ly = Utils.findRequiredViewAsType(source, R.id.out_current_ly, "field 'out_current_ly'", LinearLayout.class);
    target.in_stop_voltage_ly = Utils.findRequiredViewAsType(source, R.id.in_stop_voltage_ly, "field 'in_stop_voltage_ly'", LinearLayout.class);
    target.out_stop_voltage_ly = Utils.findRequiredViewAsType(source, R.id.out_stop_voltage_ly, "field 'out_stop_voltage_ly'", LinearLayout.class);
    target.in_stop_current_ly = Utils.findRequiredViewAsType(source, R.id.in_stop_current_ly, "field 'in_stop_current_ly'", LinearLayout.class);
    target.out_stop_current_ly = Utils.findRequiredViewAsType(source, R.id.out_stop_current_ly, "field 'out_stop_current_ly'", LinearLayout.class);
    target.charge_rest_time_ly = Utils.findRequiredViewAsType(source, R.id.charge_rest_time_ly, "field 'charge_rest_time_ly'", LinearLayout.class);
    target.discharge_rest_time_ly = Utils.findRequiredViewAsType(source, R.id.discharge_rest_time_ly, "field 'discharge_rest_time_ly'", LinearLayout.class);
    target.cycle_count_ly = Utils.findRequiredViewAsType(source, R.id.cycle_count_ly, "field 'cycle_count_ly'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cycle_mode_ly, "field 'cycle_mode_ly' and method 'onViewClicked'");
    target.cycle_mode_ly = Utils.castView(view, R.id.cycle_mode_ly, "field 'cycle_mode_ly'", LinearLayout.class);
    view7f0903b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.negative_voltage_increment_ly = Utils.findRequiredViewAsType(source, R.id.negative_voltage_increment_ly, "field 'negative_voltage_increment_ly'", LinearLayout.class);
    target.eddy_current_ly = Utils.findRequiredViewAsType(source, R.id.eddy_current_ly, "field 'eddy_current_ly'", LinearLayout.class);
    target.in_keep_voltage_ly = Utils.findRequiredViewAsType(source, R.id.in_keep_voltage_ly, "field 'in_keep_voltage_ly'", LinearLayout.class);
    target.temp_protect_ly = Utils.findRequiredViewAsType(source, R.id.temp_protect_ly, "field 'temp_protect_ly'", LinearLayout.class);
    target.plan_name_ly = Utils.findRequiredViewAsType(source, R.id.plan_name_ly, "field 'plan_name_ly'", LinearLayout.class);
    target.in_time_protect_ly = Utils.findRequiredViewAsType(source, R.id.in_time_protect_ly, "field 'in_time_protect_ly'", LinearLayout.class);
    // Each setting has a row, an UpDownChooseView bound here and, further down, a matching *_line
    // view; a layout must supply all three ids for each setting or binding fails.
    target.choose_capacity = Utils.findRequiredViewAsType(source, R.id.choose_capacity, "field 'choose_capacity'", UpDownChooseView.class);
    target.choose_in_current = Utils.findRequiredViewAsType(source, R.id.choose_in_current, "field 'choose_in_current'", UpDownChooseView.class);
    target.choose_out_current = Utils.findRequiredViewAsType(source, R.id.choose_out_current, "field 'choose_out_current'", UpDownChooseView.class);
    target.choose_in_stop_voltage = Utils.findRequiredViewAsType(source, R.id.choose_in_stop_voltage, "field 'choose_in_stop_voltage'", UpDownChooseView.class);
    target.choose_out_stop_voltage = Utils.findRequiredViewAsType(source, R.id.choose_out_stop_voltage, "field 'choose_out_stop_voltage'", UpDownChooseView.class);
    target.choose_in_stop_current = Utils.findRequiredViewAsType(source, R.id.choose_in_stop_current, "field 'choose_in_stop_current'", UpDownChooseView.class);
    target.choose_out_stop_current = Utils.findRequiredViewAsType(source, R.id.choose_out_stop_current, "field 'choose_out_stop_current'", UpDownChooseView.class);
    target.choose_charge_rest_time = Utils.findRequiredViewAsType(source, R.id.choose_charge_rest_time, "field 'choose_charge_rest_time'", UpDownChooseView.class);
    target.choose_discharge_rest_time = Utils.findRequiredViewAsType(source, R.id.choose_discharge_rest_time, "field 'choose_discharge_rest_time'", UpDownChooseView.class);
    target.choose_cycle_count = Utils.findRequiredViewAsType(source, R.id.choose_cycle_count, "field 'choose_cycle_count'", UpDownChooseView.class);
    target.choose_negative_voltage_increment = Utils.findRequiredViewAsType(source, R.id.choose_negative_voltage_increment, "field 'choose_negative_voltage_increment'", UpDownChooseView.class);
    target.choose_eddy_current = Utils.findRequiredViewAsType(source, R.id.choose_eddy_current, "field 'choose_eddy_current'", UpDownChooseView.class);
    target.choose_in_keep_voltage = Utils.findRequiredViewAsType(source, R.id.choose_in_keep_voltage, "field 'choose_in_keep_voltage'", UpDownChooseView.class);
    target.choose_temp_protect = Utils.findRequiredViewAsType(source, R.id.choose_temp_protect, "field 'choose_temp_protect'", UpDownChooseView.class);
    target.choose_in_time_protect = Utils.findRequiredViewAsType(source, R.id.choose_in_time_protect, "field 'choose_in_time_protect'", UpDownChooseView.class);
    // The only EditText among these views, bound with its own type so the activity can use it
    // without a cast.
    target.et_plan_name = Utils.findRequiredViewAsType(source, R.id.et_plan_name, "field 'et_plan_name'", EditText.class);
    target.battery_temperature_tv = Utils.findRequiredViewAsType(source, R.id.battery_temperature_tv, "field 'battery_temperature_tv'", TextView.class);
    // These are bound as plain View with no cast, so their element type in the layout can change
    // without touching this code.
    target.eneloop_type_line = Utils.findRequiredView(source, R.id.eneloop_type_line, "field 'eneloop_type_line'");
    target.capacity_line = Utils.findRequiredView(source, R.id.capacity_line, "field 'capacity_line'");
    target.in_current_line = Utils.findRequiredView(source, R.id.in_current_line, "field 'in_current_line'");
    target.out_current_line = Utils.findRequiredView(source, R.id.out_current_line, "field 'out_current_line'");
    target.in_stop_voltage_line = Utils.findRequiredView(source, R.id.in_stop_voltage_line, "field 'in_stop_voltage_line'");
    target.out_stop_voltage_line = Utils.findRequiredView(source, R.id.out_stop_voltage_line, "field 'out_stop_voltage_line'");
    target.in_stop_current_line = Utils.findRequiredView(source, R.id.in_stop_current_line, "field 'in_stop_current_line'");
    target.out_stop_current_line = Utils.findRequiredView(source, R.id.out_stop_current_line, "field 'out_stop_current_line'");
    target.charge_rest_time_line = Utils.findRequiredView(source, R.id.charge_rest_time_line, "field 'charge_rest_time_line'");
    target.discharge_rest_time_line = Utils.findRequiredView(source, R.id.discharge_rest_time_line, "field 'discharge_rest_time_line'");
    target.cycle_count_line = Utils.findRequiredView(source, R.id.cycle_count_line, "field 'cycle_count_line'");
    target.cycle_mode_line = Utils.findRequiredView(source, R.id.cycle_mode_line, "field 'cycle_mode_line'");
    target.negative_voltage_increment_line = Utils.findRequiredView(source, R.id.negative_voltage_increment_line, "field 'negative_voltage_increment_line'");
    target.eddy_current_line = Utils.findRequiredView(source, R.id.eddy_current_line, "field 'eddy_current_line'");
    target.in_keep_voltage_line = Utils.findRequiredView(source, R.id.in_keep_voltage_line, "field 'in_keep_voltage_line'");
    target.temp_protect_line = Utils.findRequiredView(source, R.id.temp_protect_line, "field 'temp_protect_line'");
    target.in_time_protect_line = Utils.findRequiredView(source, R.id.in_time_protect_line, "field 'in_time_protect_line'");
    target.plan_name_line = Utils.findRequiredView(source, R.id.plan_name_line, "field 'plan_name_line'");
    // The four check boxes are required like every other view; a layout lacking any of charg1 to
    // charg4 makes binding throw.
    target.charg1 = Utils.findRequiredViewAsType(source, R.id.charg1, "field 'charg1'", CheckBox.class);
    target.charg2 = Utils.findRequiredViewAsType(source, R.id.charg2, "field 'charg2'", CheckBox.class);
    target.charg3 = Utils.findRequiredViewAsType(source, R.id.charg3, "field 'charg3'", CheckBox.class);
    target.charg4 = Utils.findRequiredViewAsType(source, R.id.charg4, "field 'charg4'", CheckBox.class);
  }

  /**
   * Clears what the constructor set up. It must follow a constructor call that completed, because
   * every view field is dereferenced below without a null check.
   */
  @Override
  public void unbind() {
    // Copies target to a local and clears the field before any other work, so a repeat call finds
    // null and throws instead of touching the views again.
    AddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field set in the constructor, so the activity stops referring to these
    // views; the activity must not use them after this point.
    target.back = null;
    target.add = null;
    target.battery_type_tv = null;
    target.eneloop_type_tv = null;
    target.mode_tv = null;
    target.cycle_mode_tv = null;
    target.battery_type_ly = null;
    target.eneloop_type_ly = null;
    target.mode_ly = null;
    target.capacity_ly = null;
    target.in_current_ly = null;
    target.out_current_ly = null;
    target.in_stop_voltage_ly = null;
    target.out_stop_voltage_ly = null;
    target.in_stop_current_ly = null;
    target.out_stop_current_ly = null;
    target.charge_rest_time_ly = null;
    target.discharge_rest_time_ly = null;
    target.cycle_count_ly = null;
    target.cycle_mode_ly = null;
    target.negative_voltage_increment_ly = null;
    target.eddy_current_ly = null;
    target.in_keep_voltage_ly = null;
    target.temp_protect_ly = null;
    target.plan_name_ly = null;
    target.in_time_protect_ly = null;
    target.choose_capacity = null;
    target.choose_in_current = null;
    target.choose_out_current = null;
    target.choose_in_stop_voltage = null;
    target.choose_out_stop_voltage = null;
    target.choose_in_stop_current = null;
    target.choose_out_stop_current = null;
    target.choose_charge_rest_time = null;
    target.choose_discharge_rest_time = null;
    target.choose_cycle_count = null;
    target.choose_negative_voltage_increment = null;
    target.choose_eddy_current = null;
    target.choose_in_keep_voltage = null;
    target.choose_temp_protect = null;
    target.choose_in_time_protect = null;
    target.et_plan_name = null;
    target.battery_temperature_tv = null;
    target.eneloop_type_line = null;
    target.capacity_line = null;
    target.in_current_line = null;
    target.out_current_line = null;
    target.in_stop_voltage_line = null;
    target.out_stop_voltage_line = null;
    target.in_stop_current_line = null;
    target.out_stop_current_line = null;
    target.charge_rest_time_line = null;
    target.discharge_rest_time_line = null;
    target.cycle_count_line = null;
    target.cycle_mode_line = null;
    target.negative_voltage_increment_line = null;
    target.eddy_current_line = null;
    target.in_keep_voltage_line = null;
    target.temp_protect_line = null;
    target.in_time_protect_line = null;
    target.plan_name_line = null;
    target.charg1 = null;
    target.charg2 = null;
    target.charg3 = null;
    target.charg4 = null;

    // Listeners are removed through the saved view references, since the matching activity fields
    // were nulled above. Setting each to null stops the view from retaining the listener and,
    // through its captured target, the activity.
    view7f0900c1.setOnClickListener(null);
    view7f0900c1 = null;
    view7f0900a6.setOnClickListener(null);
    view7f0900a6 = null;
    view7f09026a.setOnClickListener(null);
    view7f09026a = null;
    view7f09025b.setOnClickListener(null);
    view7f09025b = null;
    view7f090248.setOnClickListener(null);
    view7f090248 = null;
    view7f0903b6.setOnClickListener(null);
    view7f0903b6 = null;
  }
}
