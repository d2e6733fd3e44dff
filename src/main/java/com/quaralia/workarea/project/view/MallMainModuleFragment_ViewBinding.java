/*
 * Binds MallMainModuleFragment's iv_scan view for ButterKnife: the constructor looks up the
 * required view in the source and sends its debounced clicks to target.onClick. unbind drops the
 * target and the listener, and throws if the binding was already cleared.
 */
package com.quaralia.workarea.project.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.workarea.sc.bj.R;

public class MallMainModuleFragment_ViewBinding implements Unbinder {
  public MallMainModuleFragment target;

  public View view7f090268;

  public MallMainModuleFragment_ViewBinding(final MallMainModuleFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    view7f090268 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090268.setOnClickListener(null);
    view7f090268 = null;
  }
}
