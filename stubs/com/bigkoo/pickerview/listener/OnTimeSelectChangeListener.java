/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), not served here: told the time whenever a
 * wheel turns.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
