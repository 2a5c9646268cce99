/*
 * Connects DetailActivity's view fields and clicks to the inflated layout in ButterKnife style.
 * The constructor looks up each required id under the source view, casts it to the field's type
 * and assigns it. It gives six clickable views a debouncing listener that forwards to
 * onViewClicked, and keeps those views. unbind later detaches their listeners and nulls every
 * field, and it may run only once per binding.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Solnofen.R;
import com.dorbero.mc3000.utils.ChartView;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private DetailActivity target;

  /**
   * Kept only so that unbind can remove the listener; the other Click fields play the same role
   * for their views.
   */
  private View backClick;

  private View battery1LayClick;

  private View battery2LayClick;

  private View battery3LayClick;

  private View battery4LayClick;

  private View exportDataClick;

  /**
   * Binds against the window's decor view, so it must run after the content view is set, or the
   * required lookups throw.
   */
  public DetailActivity_ViewBinding(DetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing or the view is not of the
    // requested class, so layout and field types must agree.
    target.detailTypeTV = Utils.findRequiredViewAsType(source, R.id.detail_type_value, "field 'detailTypeTV'", TextView.class);
    target.detailModeTv = Utils.findRequiredViewAsType(source, R.id.detail_mode_value, "field 'detailModeTv'", TextView.class);
    target.detailTimeTV = Utils.findRequiredViewAsType(source, R.id.detail_time_value, "field 'detailTimeTV'", TextView.class);
    target.detailStatusTV = Utils.findRequiredViewAsType(source, R.id.detail_status_value, "field 'detailStatusTV'", TextView.class);
    target.detailVoltageTV = Utils.findRequiredViewAsType(source, R.id.detail_voltage_value, "field 'detailVoltageTV'", TextView.class);
    target.detailCapacityTV = Utils.findRequiredViewAsType(source, R.id.detail_capacity_value, "field 'detailCapacityTV'", TextView.class);
    target.detailCurrentTV = Utils.findRequiredViewAsType(source, R.id.detail_current_value, "field 'detailCurrentTV'", TextView.class);
    target.detailTempTV = Utils.findRequiredViewAsType(source, R.id.detail_temp_value, "field 'detailTempTV'", TextView.class);
    target.detailBatresTV = Utils.findRequiredViewAsType(source, R.id.detail_batres_value, "field 'detailBatresTV'", TextView.class);
    target.detailCountTv = Utils.findRequiredViewAsType(source, R.id.detail_count_value, "field 'detailCountTv'", TextView.class);
    target.countTitle = Utils.findRequiredViewAsType(source, R.id.detail_count_title, "field 'countTitle'", TextView.class);
    // back is both a field and a click target, so it is found once, cast for the field and also
    // kept as backClick.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    backClick = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself on the
    // main thread, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.battery1tv = Utils.findRequiredViewAsType(source, R.id.battery1tv, "field 'battery1tv'", TextView.class);
    target.battery2tv = Utils.findRequiredViewAsType(source, R.id.battery2tv, "field 'battery2tv'", TextView.class);
    target.battery3tv = Utils.findRequiredViewAsType(source, R.id.battery3tv, "field 'battery3tv'", TextView.class);
    target.battery4tv = Utils.findRequiredViewAsType(source, R.id.battery4tv, "field 'battery4tv'", TextView.class);
    target.battery1iv = Utils.findRequiredViewAsType(source, R.id.battery1iv, "field 'battery1iv'", ImageView.class);
    target.battery2iv = Utils.findRequiredViewAsType(source, R.id.battery2iv, "field 'battery2iv'", ImageView.class);
    target.battery3iv = Utils.findRequiredViewAsType(source, R.id.battery3iv, "field 'battery3iv'", ImageView.class);
    target.battery4iv = Utils.findRequiredViewAsType(source, R.id.battery4iv, "field 'battery4iv'", ImageView.class);
    target.vtView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'vtView'", ChartView.class);
    target.batteryPositionLy = Utils.findRequiredViewAsType(source, R.id.battery_position_ly, "field 'batteryPositionLy'", LinearLayout.class);
    target.batteryPositionTv = Utils.findRequiredViewAsType(source, R.id.battery_position_tv, "field 'batteryPositionTv'", TextView.class);
    // The slot containers and the export button have no field in the activity; only their listener
    // is bound, and the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.battery1lay, "method 'onViewClicked'");
    battery1LayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.battery2lay, "method 'onViewClicked'");
    battery2LayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.battery3lay, "method 'onViewClicked'");
    battery3LayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.battery4lay, "method 'onViewClicked'");
    battery4LayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.export_data_tv, "method 'onViewClicked'");
    exportDataClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * A second call throws. After it, DetailActivity's view fields are null, which showValues and
   * refreshChart check before touching views.
   */
  @Override
  public void unbind() {
    DetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailTypeTV = null;
    target.detailModeTv = null;
    target.detailTimeTV = null;
    target.detailStatusTV = null;
    target.detailVoltageTV = null;
    target.detailCapacityTV = null;
    target.detailCurrentTV = null;
    target.detailTempTV = null;
    target.detailBatresTV = null;
    target.detailCountTv = null;
    target.countTitle = null;
    target.back = null;
    target.battery1tv = null;
    target.battery2tv = null;
    target.battery3tv = null;
    target.battery4tv = null;
    target.battery1iv = null;
    target.battery2iv = null;
    target.battery3iv = null;
    target.battery4iv = null;
    target.vtView = null;
    target.batteryPositionLy = null;
    target.batteryPositionTv = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // activity.
    backClick.setOnClickListener(null);
    backClick = null;
    battery1LayClick.setOnClickListener(null);
    battery1LayClick = null;
    battery2LayClick.setOnClickListener(null);
    battery2LayClick = null;
    battery3LayClick.setOnClickListener(null);
    battery3LayClick = null;
    battery4LayClick.setOnClickListener(null);
    battery4LayClick = null;
    exportDataClick.setOnClickListener(null);
    exportDataClick = null;
  }
}
