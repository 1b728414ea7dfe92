/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), not served here: given the inflated custom
 * layout before the wheels are put into it.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
