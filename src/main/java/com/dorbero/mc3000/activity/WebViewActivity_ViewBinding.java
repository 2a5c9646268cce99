/*
 * Binds WebViewActivity's title and content views and routes back clicks to onViewClicked. unbind
 * clears them and works only once.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Solnofen.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View view7f08004a;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Given only the activity, lookups start from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mContentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'mContentLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onViewClicked'");
    view7f08004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mContentLl = null;

    // Removing the listener drops the activity reference that the click handler captured.
    view7f08004a.setOnClickListener(null);
    view7f08004a = null;
  }
}
