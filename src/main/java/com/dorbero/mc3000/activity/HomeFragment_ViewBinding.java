/*
 * Binds a home-screen fragment to its inflated layout: the constructor looks up every view by
 * resource id, stores it in the fragment's fields, and attaches one shared click handler to eleven
 * of them. Fields of this class keep only the clickable views, so unbind can later detach their
 * listeners. The constructor must run after the layout exists under source, and unbind undoes
 * everything exactly once. Every click, whatever its source, ends up in the fragment's single
 * onViewClicked method with the view that was clicked.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Solnofen.R;
import com.dorbero.mc3000.tools.CustomClipLoading;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here is what marks the bindings as
   * already cleared.
   */
  private HomeFragment target;

  /**
   * Each of these eleven fields holds one view that got a click listener. They are kept only so
   * unbind can remove those listeners; views that are merely displayed are not stored here.
   */
  private View battery1View;
  private View battery2View;
  private View battery3View;
  private View battery4View;
  private View mainDetailView;
  private View stopCharg1View;
  private View stopCharg2View;
  private View stopCharg3View;
  private View stopCharg4View;
  private View stopChargAllView;
  private View searchView;

  /**
   * Resolves all views from source in a fixed order. Any missing id or wrong view class makes the
   * ButterKnife helpers throw, naming the field in the message, so construction fails part-way
   * with earlier fields already set on target.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused scratch variable holding each clickable view between lookup, cast and listener
    // registration.
    View view;
    // The field named battery1_btn is bound to the view whose id is battery0_btn, and each of the
    // next three battery fields likewise takes the id one lower than its own number. Any change to
    // the layout ids has to keep this pairing.
    view = Utils.findRequiredView(source, R.id.battery0_btn, "field 'battery1_btn' and method 'onViewClicked'");
    // castView only checks and narrows the type of the view already found, so the same id is
    // passed again for the error message.
    target.battery1_btn = Utils.castView(view, R.id.battery0_btn, "field 'battery1_btn'", TextView.class);
    battery1View = view;
    // The anonymous listener captures the constructor's target parameter, not the field. Clearing
    // the field in unbind therefore does not release the fragment; removing the listener does. The
    // debouncing base class drops a click that arrives before the previous click's handling has
    // been re-enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Same lookup, cast, store and listener steps as above, for the second battery slot.
    view = Utils.findRequiredView(source, R.id.battery1_btn, "field 'battery2_btn' and method 'onViewClicked'");
    target.battery2_btn = Utils.castView(view, R.id.battery1_btn, "field 'battery2_btn'", TextView.class);
    battery2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.battery2_btn, "field 'battery3_btn' and method 'onViewClicked'");
    target.battery3_btn = Utils.castView(view, R.id.battery2_btn, "field 'battery3_btn'", TextView.class);
    battery3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.battery3_btn, "field 'battery4_btn' and method 'onViewClicked'");
    target.battery4_btn = Utils.castView(view, R.id.battery3_btn, "field 'battery4_btn'", TextView.class);
    battery4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The detail control is cast to Button, unlike the battery controls, which are TextViews. A
    // layout element of another class here would make castView throw.
    view = Utils.findRequiredView(source, R.id.main_detail_btn, "field 'main_detail_btn' and method 'onViewClicked'");
    target.main_detail_btn = Utils.castView(view, R.id.main_detail_btn, "field 'main_detail_btn'", Button.class);
    mainDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These display-only views are found and cast in one step with no listener. Four per measured
    // quantity, one for each slot, in the order type, mode, status, capacity, voltage, current,
    // time, temperature.
    target.type1_tv = Utils.findRequiredViewAsType(source, R.id.type1_tv, "field 'type1_tv'", TextView.class);
    target.type2_tv = Utils.findRequiredViewAsType(source, R.id.type2_tv, "field 'type2_tv'", TextView.class);
    target.type3_tv = Utils.findRequiredViewAsType(source, R.id.type3_tv, "field 'type3_tv'", TextView.class);
    target.type4_tv = Utils.findRequiredViewAsType(source, R.id.type4_tv, "field 'type4_tv'", TextView.class);
    target.mode1_tv = Utils.findRequiredViewAsType(source, R.id.mode1_tv, "field 'mode1_tv'", TextView.class);
    target.mode2_tv = Utils.findRequiredViewAsType(source, R.id.mode2_tv, "field 'mode2_tv'", TextView.class);
    target.mode3_tv = Utils.findRequiredViewAsType(source, R.id.mode3_tv, "field 'mode3_tv'", TextView.class);
    target.mode4_tv = Utils.findRequiredViewAsType(source, R.id.mode4_tv, "field 'mode4_tv'", TextView.class);
    target.status1_tv = Utils.findRequiredViewAsType(source, R.id.status1_tv, "field 'status1_tv'", TextView.class);
    target.status2_tv = Utils.findRequiredViewAsType(source, R.id.status2_tv, "field 'status2_tv'", TextView.class);
    target.status3_tv = Utils.findRequiredViewAsType(source, R.id.status3_tv, "field 'status3_tv'", TextView.class);
    target.status4_tv = Utils.findRequiredViewAsType(source, R.id.status4_tv, "field 'status4_tv'", TextView.class);
    target.capacity1_tv = Utils.findRequiredViewAsType(source, R.id.capacity1_tv, "field 'capacity1_tv'", TextView.class);
    target.capacity2_tv = Utils.findRequiredViewAsType(source, R.id.capacity2_tv, "field 'capacity2_tv'", TextView.class);
    target.capacity3_tv = Utils.findRequiredViewAsType(source, R.id.capacity3_tv, "field 'capacity3_tv'", TextView.class);
    target.capacity4_tv = Utils.findRequiredViewAsType(source, R.id.capacity4_tv, "field 'capacity4_tv'", TextView.class);
    target.voltage1_tv = Utils.findRequiredViewAsType(source, R.id.voltage1_tv, "field 'voltage1_tv'", TextView.class);
    target.voltage2_tv = Utils.findRequiredViewAsType(source, R.id.voltage2_tv, "field 'voltage2_tv'", TextView.class);
    target.voltage3_tv = Utils.findRequiredViewAsType(source, R.id.voltage3_tv, "field 'voltage3_tv'", TextView.class);
    target.voltage4_tv = Utils.findRequiredViewAsType(source, R.id.voltage4_tv, "field 'voltage4_tv'", TextView.class);
    target.current1_tv = Utils.findRequiredViewAsType(source, R.id.current1_tv, "field 'current1_tv'", TextView.class);
    target.current2_tv = Utils.findRequiredViewAsType(source, R.id.current2_tv, "field 'current2_tv'", TextView.class);
    target.current3_tv = Utils.findRequiredViewAsType(source, R.id.current3_tv, "field 'current3_tv'", TextView.class);
    target.current4_tv = Utils.findRequiredViewAsType(source, R.id.current4_tv, "field 'current4_tv'", TextView.class);
    target.time1_tv = Utils.findRequiredViewAsType(source, R.id.time1_tv, "field 'time1_tv'", TextView.class);
    target.time2_tv = Utils.findRequiredViewAsType(source, R.id.time2_tv, "field 'time2_tv'", TextView.class);
    target.time3_tv = Utils.findRequiredViewAsType(source, R.id.time3_tv, "field 'time3_tv'", TextView.class);
    target.time4_tv = Utils.findRequiredViewAsType(source, R.id.time4_tv, "field 'time4_tv'", TextView.class);
    target.temp1_tv = Utils.findRequiredViewAsType(source, R.id.temp1_tv, "field 'temp1_tv'", TextView.class);
    target.temp2_tv = Utils.findRequiredViewAsType(source, R.id.temp2_tv, "field 'temp2_tv'", TextView.class);
    target.temp3_tv = Utils.findRequiredViewAsType(source, R.id.temp3_tv, "field 'temp3_tv'", TextView.class);
    target.temp4_tv = Utils.findRequiredViewAsType(source, R.id.temp4_tv, "field 'temp4_tv'", TextView.class);
    // Per-slot stop controls reuse the same onViewClicked handler. The only thing telling them
    // apart from the battery and search controls is the clicked view passed in.
    view = Utils.findRequiredView(source, R.id.stop_charg1, "field 'stop_charg1' and method 'onViewClicked'");
    target.stop_charg1 = Utils.castView(view, R.id.stop_charg1, "field 'stop_charg1'", TextView.class);
    stopCharg1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_charg2, "field 'stop_charg2' and method 'onViewClicked'");
    target.stop_charg2 = Utils.castView(view, R.id.stop_charg2, "field 'stop_charg2'", TextView.class);
    stopCharg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_charg3, "field 'stop_charg3' and method 'onViewClicked'");
    target.stop_charg3 = Utils.castView(view, R.id.stop_charg3, "field 'stop_charg3'", TextView.class);
    stopCharg3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_charg4, "field 'stop_charg4' and method 'onViewClicked'");
    target.stop_charg4 = Utils.castView(view, R.id.stop_charg4, "field 'stop_charg4'", TextView.class);
    stopCharg4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // A fifth stop control, separate from the four per-slot ones, also routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.stop_chargAll, "field 'stop_chargAll' and method 'onViewClicked'");
    target.stop_chargAll = Utils.castView(view, R.id.stop_chargAll, "field 'stop_chargAll'", TextView.class);
    stopChargAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The four battery background views must be instances of the project's CustomClipLoading
    // class, or the lookup throws.
    target.battery1bg_iv = Utils.findRequiredViewAsType(source, R.id.battery1bg_iv, "field 'battery1bg_iv'", CustomClipLoading.class);
    target.battery2bg_iv = Utils.findRequiredViewAsType(source, R.id.battery2bg_iv, "field 'battery2bg_iv'", CustomClipLoading.class);
    target.battery3bg_iv = Utils.findRequiredViewAsType(source, R.id.battery3bg_iv, "field 'battery3bg_iv'", CustomClipLoading.class);
    target.battery4bg_iv = Utils.findRequiredViewAsType(source, R.id.battery4bg_iv, "field 'battery4bg_iv'", CustomClipLoading.class);
    target.iv_led1 = Utils.findRequiredViewAsType(source, R.id.iv_led1, "field 'iv_led1'", ImageView.class);
    target.iv_led2 = Utils.findRequiredViewAsType(source, R.id.iv_led2, "field 'iv_led2'", ImageView.class);
    target.iv_led3 = Utils.findRequiredViewAsType(source, R.id.iv_led3, "field 'iv_led3'", ImageView.class);
    target.iv_led4 = Utils.findRequiredViewAsType(source, R.id.iv_led4, "field 'iv_led4'", ImageView.class);
    // ble_iv gets no listener, so it is not kept in a field of this class and unbind only clears
    // the fragment's reference to it.
    target.ble_iv = Utils.findRequiredViewAsType(source, R.id.ble_iv, "field 'ble_iv'", ImageView.class);
    // The last clickable view; after this every one of the eleven listener fields is non-null,
    // which unbind relies on.
    view = Utils.findRequiredView(source, R.id.search_iv, "field 'search_iv' and method 'onViewClicked'");
    target.search_iv = Utils.castView(view, R.id.search_iv, "field 'search_iv'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Clears the fragment's view fields and detaches all eleven listeners. A second call throws
   * IllegalStateException because the first call nulls target before doing anything else.
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the field clearing below, so even if a later step failed, a repeat call would
    // still be rejected.
    this.target = null;

    // Every field the constructor assigned is reset to null, so the fragment holds no view from
    // the discarded layout.
    target.battery1_btn = null;
    target.battery2_btn = null;
    target.battery3_btn = null;
    target.battery4_btn = null;
    target.main_detail_btn = null;
    target.type1_tv = null;
    target.type2_tv = null;
    target.type3_tv = null;
    target.type4_tv = null;
    target.mode1_tv = null;
    target.mode2_tv = null;
    target.mode3_tv = null;
    target.mode4_tv = null;
    target.status1_tv = null;
    target.status2_tv = null;
    target.status3_tv = null;
    target.status4_tv = null;
    target.capacity1_tv = null;
    target.capacity2_tv = null;
    target.capacity3_tv = null;
    target.capacity4_tv = null;
    target.voltage1_tv = null;
    target.voltage2_tv = null;
    target.voltage3_tv = null;
    target.voltage4_tv = null;
    target.current1_tv = null;
    target.current2_tv = null;
    target.current3_tv = null;
    target.current4_tv = null;
    target.time1_tv = null;
    target.time2_tv = null;
    target.time3_tv = null;
    target.time4_tv = null;
    target.temp1_tv = null;
    target.temp2_tv = null;
    target.temp3_tv = null;
    target.temp4_tv = null;
    target.stop_charg1 = null;
    target.stop_charg2 = null;
    target.stop_charg3 = null;
    target.stop_charg4 = null;
    target.stop_chargAll = null;
    target.battery1bg_iv = null;
    target.battery2bg_iv = null;
    target.battery3bg_iv = null;
    target.battery4bg_iv = null;
    target.iv_led1 = null;
    target.iv_led2 = null;
    target.iv_led3 = null;
    target.iv_led4 = null;
    target.ble_iv = null;
    target.search_iv = null;

    // Detaching each listener removes the view's reference to the captured fragment. The listener
    // fields are then nulled so this binder itself keeps no view.
    battery1View.setOnClickListener(null);
    battery1View = null;
    battery2View.setOnClickListener(null);
    battery2View = null;
    battery3View.setOnClickListener(null);
    battery3View = null;
    battery4View.setOnClickListener(null);
    battery4View = null;
    mainDetailView.setOnClickListener(null);
    mainDetailView = null;
    stopCharg1View.setOnClickListener(null);
    stopCharg1View = null;
    stopCharg2View.setOnClickListener(null);
    stopCharg2View = null;
    stopCharg3View.setOnClickListener(null);
    stopCharg3View = null;
    stopCharg4View.setOnClickListener(null);
    stopCharg4View = null;
    stopChargAllView.setOnClickListener(null);
    stopChargAllView = null;
    // The search view is the last listener to detach, which leaves every field of this binder
    // null.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
