package com.elnora.ydp;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BluetoothConnectActivity_ViewBinding implements Unbinder {
  private BluetoothConnectActivity target;

  private View tvSearchView;

  @UiThread
  public BluetoothConnectActivity_ViewBinding(BluetoothConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BluetoothConnectActivity_ViewBinding(final BluetoothConnectActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    Context context = source.getContext();
    target.colorBluetooth = ContextCompat.getColor(context, R.color.light_gray);
    target.colorWhite = ContextCompat.getColor(context, R.color.white);
  }

  @Override
  public void unbind() {
    BluetoothConnectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvSearch = null;

    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
