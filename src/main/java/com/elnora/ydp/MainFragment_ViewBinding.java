/*
 * Looks up the pager and bottom navigation bar in the fragment's root view and stores them in the
 * MainFragment fields. unbind sets them back to null, and a second call throws
 * IllegalStateException.
 */
package com.elnora.ydp;

import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, so the fragment layout must
    // contain both views.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'mBottomNavigationView'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBottomNavigationView = null;
  }
}
