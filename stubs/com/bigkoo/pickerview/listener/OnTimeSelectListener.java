/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), not served here: told the picked time when
 * the library's own layout is confirmed (the app passes none and uses its own layout and buttons).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
