/*
 * Finds the required ViewPager with id viewPager in the source view and assigns it to the
 * activity's mViewPager, failing through Butter Knife if it is absent. unbind clears that field
 * and throws if called a second time.
 */
package com.elnora.ydp.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnora.ydp.R;

public class FindPasswordActivity_ViewBinding implements Unbinder {

    private FindPasswordActivity target;

    public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
        // The activity form searches its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public FindPasswordActivity_ViewBinding(FindPasswordActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FindPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
