/*
 * Binds CoverActivity's textView1 into m_ver by id and type, and unbind clears that field; unbind
 * may run only once per binding.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Solnofen.R;

public class CoverActivity_ViewBinding implements Unbinder {
  private CoverActivity target;

  public CoverActivity_ViewBinding(CoverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CoverActivity_ViewBinding(CoverActivity target, View source) {
    this.target = target;

    target.m_ver = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'm_ver'", TextView.class);
  }

  @Override
  public void unbind() {
    CoverActivity target = this.target;
    // A repeat call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_ver = null;
  }
}
