/*
 * Connects five buttons in the BridgeFragment layout to its onViewClick method, in the ButterKnife
 * style. The constructor looks up each required view in source and attaches a debouncing listener
 * that forwards the clicked view. unbind removes those listeners and drops every reference, and it
 * may be called only once.
 */
package com.elnora.ydp.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnora.ydp.R;

public class BridgeFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the binding as already released.
     */
    private BridgeFragment target;

    /**
     * The views are kept only so that unbind can detach their listeners.
     */
    private View callJsNoParamsView;
    private View callJsOneParamsView;
    private View callJsMoreParamsView;
    private View jsJavaCommunicationView;
    private View jumpView;

    public BridgeFragment_ViewBinding(final BridgeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the description string names
        // this binding in that error.
        view = Utils.findRequiredView(source, R.id.callJsNoParamsButton, "method 'onViewClick'");
        callJsNoParamsView = view;
        // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
        // runs, so rapid taps reach onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.callJsOneParamsButton, "method 'onViewClick'");
        callJsOneParamsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.callJsMoreParamsButton, "method 'onViewClick'");
        callJsMoreParamsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.jsJavaCommunicationButton, "method 'onViewClick'");
        jsJavaCommunicationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_jump, "method 'onViewClick'");
        jumpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops their references to target, so the views no longer keep the
        // fragment reachable.
        callJsNoParamsView.setOnClickListener(null);
        callJsNoParamsView = null;
        callJsOneParamsView.setOnClickListener(null);
        callJsOneParamsView = null;
        callJsMoreParamsView.setOnClickListener(null);
        callJsMoreParamsView = null;
        jsJavaCommunicationView.setOnClickListener(null);
        jsJavaCommunicationView = null;
        jumpView.setOnClickListener(null);
        jumpView = null;
    }
}
