/*
 * Connects ProgramActivity's list and empty-view fields to their views, and routes clicks on the
 * add and back views to onViewClicked. Each click listener is a DebouncingOnClickListener, which
 * ignores repeat clicks that arrive in quick succession. The two clicked views are kept in fields
 * so unbind can detach their listeners.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Solnofen.R;

public class ProgramActivity_ViewBinding implements Unbinder {
  private ProgramActivity target;

  private View view2131230787;

  private View view2131230793;

  public ProgramActivity_ViewBinding(ProgramActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProgramActivity_ViewBinding(final ProgramActivity target, View source) {
    this.target = target;

    View view;
    target.settinglist = Utils.findRequiredViewAsType(source, R.id.settinglist, "field 'settinglist'", RecyclerView.class);
    target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    // Add and back share onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.add, "method 'onViewClicked'");
    view2131230787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131230793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ProgramActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settinglist = null;
    target.ll_empty = null;

    // Listeners are removed so the views stop calling into the activity after unbind.
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
    view2131230793.setOnClickListener(null);
    view2131230793 = null;
  }
}
