/*
 * Binds the relativeLayout field of FileDisplayActivity and clears it in unbind. When no source
 * view is given, it searches the activity's decor view.
 */
package com.elnora.ydp.web;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnora.ydp.R;

public class FileDisplayActivity_ViewBinding implements Unbinder {
    private FileDisplayActivity target;

    public FileDisplayActivity_ViewBinding(FileDisplayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FileDisplayActivity_ViewBinding(FileDisplayActivity target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is not a RelativeLayout.
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FileDisplayActivity target = this.target;
        // A second unbind fails here; the local copy lets the field be nulled before the view is
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.relativeLayout = null;
    }
}
