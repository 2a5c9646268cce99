/*
 * Wires SettingFragment's bound fields and click handler to views in the inflated layout. The
 * constructor looks up each annotated id in source and assigns it to the fragment field. It also
 * attaches a DebouncingOnClickListener that forwards to onViewClicked for the six clickable ids.
 * unbind undoes this by nulling the fields and removing the listeners, and it works only once.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Solnofen.R;
import com.dorbero.mc3000.widget.UpDownChooseView;
import com.dorbero.mc3000.widget.UpDownChooseView1;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * These fields keep the clickable views so unbind can detach their listeners after the
   * fragment's fields are cleared.
   */
  private View view7f08019a;

  private View view7f080149;

  private View view7f080147;

  private View view7f080144;

  private View view7f080146;

  private View view7f080145;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout and the fields must match.
    target.tvFirmwareVer = Utils.findRequiredViewAsType(source, R.id.tv_firmware_ver, "field 'tvFirmwareVer'", TextView.class);
    target.tvHardwareVer = Utils.findRequiredViewAsType(source, R.id.tv_soft_ver, "field 'tvHardwareVer'", TextView.class);
    target.tvAppVer = Utils.findRequiredViewAsType(source, R.id.tv_app_ver, "field 'tvAppVer'", TextView.class);
    target.tv_temp_unit = Utils.findRequiredViewAsType(source, R.id.tv_temp_unit, "field 'tv_temp_unit'", TextView.class);
    target.tv_system_beep = Utils.findRequiredViewAsType(source, R.id.tv_system_beep, "field 'tv_system_beep'", TextView.class);
    target.tv_screensaver = Utils.findRequiredViewAsType(source, R.id.tv_screensaver, "field 'tv_screensaver'", TextView.class);
    target.switch_screensaver = Utils.findRequiredViewAsType(source, R.id.switch_screensaver, "field 'switch_screensaver'", SwitchCompat.class);
    target.switch_system_beep = Utils.findRequiredViewAsType(source, R.id.switch_system_beep, "field 'switch_system_beep'", SwitchCompat.class);
    // tv_save is both a field and a click target, so the view is found once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onViewClicked'");
    target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
    view7f08019a = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.choose_input = Utils.findRequiredViewAsType(source, R.id.choose_input, "field 'choose_input'", UpDownChooseView.class);
    target.choose_cooling_fan = Utils.findRequiredViewAsType(source, R.id.choose_cooling_fan, "field 'choose_cooling_fan'", UpDownChooseView1.class);
    target.choose_display = Utils.findRequiredViewAsType(source, R.id.choose_display, "field 'choose_display'", UpDownChooseView1.class);
    // The remaining ids are click targets only and have no field in the fragment.
    view = Utils.findRequiredView(source, R.id.rl_temp_unit, "method 'onViewClicked'");
    view7f080149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_service_agreement, "method 'onViewClicked'");
    view7f080147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy_policy, "method 'onViewClicked'");
    view7f080144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_restore_factory, "method 'onViewClicked'");
    view7f080146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_restore_calibration_data, "method 'onViewClicked'");
    view7f080145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second call throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFirmwareVer = null;
    target.tvHardwareVer = null;
    target.tvAppVer = null;
    target.tv_temp_unit = null;
    target.tv_system_beep = null;
    target.tv_screensaver = null;
    target.switch_screensaver = null;
    target.switch_system_beep = null;
    target.tv_save = null;
    target.choose_input = null;
    target.choose_cooling_fan = null;
    target.choose_display = null;

    // Detaching the listeners drops the fragment reference they capture, so the views no longer
    // keep it alive.
    view7f08019a.setOnClickListener(null);
    view7f08019a = null;
    view7f080149.setOnClickListener(null);
    view7f080149 = null;
    view7f080147.setOnClickListener(null);
    view7f080147 = null;
    view7f080144.setOnClickListener(null);
    view7f080144 = null;
    view7f080146.setOnClickListener(null);
    view7f080146 = null;
    view7f080145.setOnClickListener(null);
    view7f080145 = null;
  }
}
