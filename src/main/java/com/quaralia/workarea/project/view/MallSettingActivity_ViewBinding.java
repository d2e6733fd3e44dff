/*
 * Connects each clickable view of MallSettingActivity to its onClick. It looks the views up under
 * a root view, attaches debouncing listeners and keeps the views so unbind can later detach them.
 * The activity's content must be set before construction, and unbind may run only once.
 */
package com.quaralia.workarea.project.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.workarea.sc.bj.R;

public class MallSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the already-unbound flag.
   */
  public MallSettingActivity target;

  /**
   * Each view field is kept only so unbind can remove its listener. All nine are set in the
   * two-argument constructor.
   */
  public View viewTvMyAddress;

  public View viewIvMyAddress;

  public View viewTvEditPassword;

  public View viewIvEditPassword;

  public View viewLlClearCache;

  public View viewTvAboutUs;

  public View viewIvAboutUs;

  public View viewBtnQuitLogin;

  public View viewIvBack;

  public MallSettingActivity_ViewBinding(MallSettingActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set or
    // the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MallSettingActivity_ViewBinding(final MallSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using this description, when the id is absent. A layout missing any
    // of the nine ids therefore fails here at bind time, not on a later tap.
    view = Utils.findRequiredView(source, R.id.tv_my_address, "method 'onClick'");
    viewTvMyAddress = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap does not run an action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine listeners pass the tapped View through unchanged, so the activity's onClick
        // tells them apart by id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_address, "method 'onClick'");
    viewIvMyAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_password, "method 'onClick'");
    viewTvEditPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_password, "method 'onClick'");
    viewIvEditPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "method 'onClick'");
    viewLlClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_us, "method 'onClick'");
    viewTvAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_about_us, "method 'onClick'");
    viewIvAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quit_login, "method 'onClick'");
    viewBtnQuitLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails fast here instead of hitting fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its reference is dropped, so the view can no longer call
    // into the cleared activity.
    viewTvMyAddress.setOnClickListener(null);
    viewTvMyAddress = null;
    viewIvMyAddress.setOnClickListener(null);
    viewIvMyAddress = null;
    viewTvEditPassword.setOnClickListener(null);
    viewTvEditPassword = null;
    viewIvEditPassword.setOnClickListener(null);
    viewIvEditPassword = null;
    viewLlClearCache.setOnClickListener(null);
    viewLlClearCache = null;
    viewTvAboutUs.setOnClickListener(null);
    viewTvAboutUs = null;
    viewIvAboutUs.setOnClickListener(null);
    viewIvAboutUs = null;
    viewBtnQuitLogin.setOnClickListener(null);
    viewBtnQuitLogin = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
