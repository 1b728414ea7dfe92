/*
 * Binds two container views of WebActivity and wires both buttons to its onViewClicked through
 * debounced listeners; unbind undoes all of it and may run only once.
 */
package com.elnora.ydp.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnora.ydp.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View viewBtShow;

  private View viewBtHide;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    target.mWebContainer = Utils.findRequiredView(source, R.id.web_container, "field 'mWebContainer'");
    target.mCameraContainer = Utils.findRequiredView(source, R.id.camera_container, "field 'mCameraContainer'");
    View view;
    view = Utils.findRequiredView(source, R.id.bt_show, "method 'onViewClicked'");
    viewBtShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_hide, "method 'onViewClicked'");
    viewBtHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is single use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebContainer = null;
    target.mCameraContainer = null;

    // Clearing the listeners drops the anonymous classes that still hold the activity.
    viewBtShow.setOnClickListener(null);
    viewBtShow = null;
    viewBtHide.setOnClickListener(null);
    viewBtHide = null;
  }
}
