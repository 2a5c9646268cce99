/*
 * Connects MainActivity's tab bar and pager fields to the views with ids tl_main and vp_main. The
 * views are looked up in the window's decor view or in a given root, and the fields are cleared on
 * unbind.
 */
package com.dorbero.mc3000.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Solnofen.R;
import com.flyco.tablayout.CommonTabLayout;
import com.dorbero.mc3000.widget.CustomViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.tlMain = Utils.findRequiredViewAsType(source, R.id.tl_main, "field 'tlMain'", CommonTabLayout.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlMain = null;
    target.vpMain = null;
  }
}
