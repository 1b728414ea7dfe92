/*
 * Connects ImageDisplayActivity to its layout by looking up the zoom view into imageView and
 * routing clicks on both save views to onViewClicked through debouncing listeners. unbind reverses
 * this once, and a second call throws.
 */
package com.elnora.ydp.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnora.ydp.R;
import com.elnora.ydp.widget.ZoomImageView;

public class ImageDisplayActivity_ViewBinding implements Unbinder {
  private ImageDisplayActivity target;

  private View view7f09023e;

  private View view7f09012d;

  public ImageDisplayActivity_ViewBinding(ImageDisplayActivity target) {
    // When no root view is given, views are looked up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ImageDisplayActivity_ViewBinding(final ImageDisplayActivity target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_zoom, "field 'imageView'", ZoomImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    view7f09023e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onViewClicked'");
    view7f09012d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ImageDisplayActivity target = this.target;
    // target also serves as the bound flag, and nulling it first makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    // Removing the listeners means the views no longer hold a reference to the activity.
    view7f09023e.setOnClickListener(null);
    view7f09023e = null;
    view7f09012d.setOnClickListener(null);
    view7f09012d = null;
  }
}
