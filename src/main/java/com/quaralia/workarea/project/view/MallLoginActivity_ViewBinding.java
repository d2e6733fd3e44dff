/*
 * Connects six views of the login layout to MallLoginActivity.onClick. The constructor finds each
 * required view by id under the source view (the window's decor view by default), keeps a
 * reference, and sets a debouncing listener that forwards the clicked view. unbind drops the
 * target and clears every listener and reference, and may run only once.
 */
package com.quaralia.workarea.project.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.workarea.sc.bj.R;

public class MallLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the binding as already released.
   */
  public MallLoginActivity target;

  public View viewBtnLogin;

  public View viewIvClear;

  public View viewIvShowPwd;

  public View viewIvLoginBack;

  public View viewBtnSendCode;

  public View viewTvForgetPwd;

  /**
   * Searches from the decor view, so the layout must already be set; findRequiredView throws when
   * an id is missing.
   */
  public MallLoginActivity_ViewBinding(MallLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MallLoginActivity_ViewBinding(final MallLoginActivity target, View source) {
    this.target = target;

    View view;
    // The text argument describes the binding inside the exception thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    viewBtnLogin = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap on login reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onClick'");
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "method 'onClick'");
    viewIvShowPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_back, "method 'onClick'");
    viewIvLoginBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_code, "method 'onClick'");
    viewBtnSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onClick'");
    viewTvForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws IllegalStateException instead of running again on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // listeners that capture target.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewIvShowPwd.setOnClickListener(null);
    viewIvShowPwd = null;
    viewIvLoginBack.setOnClickListener(null);
    viewIvLoginBack = null;
    viewBtnSendCode.setOnClickListener(null);
    viewBtnSendCode = null;
    viewTvForgetPwd.setOnClickListener(null);
    viewTvForgetPwd = null;
  }
}
