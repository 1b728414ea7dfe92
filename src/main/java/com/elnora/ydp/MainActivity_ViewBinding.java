/*
 * Wires MainActivity's show and hide buttons to its onViewClicked method, passing the clicked view
 * so the handler can tell the two apart. unbind removes both listeners and drops every stored
 * reference; calling it twice throws IllegalStateException.
 */
package com.elnora.ydp;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can detach the listeners set in the constructor.
   */
  private View btShowView;
  private View btHideView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_show, "method 'onViewClicked'");
    btShowView = view;
    // The debouncing listener ignores further clicks until the main thread has run its next posted
    // task, so a fast double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_hide, "method 'onViewClicked'");
    btHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btShowView.setOnClickListener(null);
    btShowView = null;
    btHideView.setOnClickListener(null);
    btHideView = null;
  }
}
