/*
 * Binds the fragment's annotated views and its click method. The constructor finds the list, the
 * empty view and the edit text in the inflated layout. It routes clicks on edit and add to
 * onViewClicked through debouncing listeners. unbind clears those fields and listeners, and a
 * second call throws.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Solnofen.R;

public class ProgramFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private ProgramFragment target;

  private View view7f0800d2;

  private View view7f080043;

  public ProgramFragment_ViewBinding(final ProgramFragment target, View source) {
    this.target = target;

    View view;
    target.settinglist = Utils.findRequiredViewAsType(source, R.id.settinglist, "field 'settinglist'", RecyclerView.class);
    target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    // The edit view serves both as the editTv field and as a click source, so a single lookup
    // covers both.
    view = Utils.findRequiredView(source, R.id.edit, "field 'editTv' and method 'onViewClicked'");
    target.editTv = Utils.castView(view, R.id.edit, "field 'editTv'", TextView.class);
    view7f0800d2 = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession before passing
    // a click on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "method 'onViewClicked'");
    view7f080043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProgramFragment target = this.target;
    // Throws on a second unbind, after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settinglist = null;
    target.ll_empty = null;
    target.editTv = null;

    // Removes the listeners so the views no longer hold a reference to the fragment through them.
    view7f0800d2.setOnClickListener(null);
    view7f0800d2 = null;
    view7f080043.setOnClickListener(null);
    view7f080043 = null;
  }
}
