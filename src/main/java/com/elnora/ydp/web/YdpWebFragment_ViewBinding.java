/*
 * Binds YdpWebFragment's webContainer field from a source view that must contain that id, and
 * nulls the field on unbind; a second unbind throws.
 */
package com.elnora.ydp.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnora.ydp.R;

public class YdpWebFragment_ViewBinding implements Unbinder {
  private YdpWebFragment target;

  public YdpWebFragment_ViewBinding(YdpWebFragment target, View source) {
    this.target = target;

    target.webContainer = Utils.findRequiredView(source, R.id.webContainer, "field 'webContainer'");
  }

  @Override
  public void unbind() {
    YdpWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webContainer = null;
  }
}
