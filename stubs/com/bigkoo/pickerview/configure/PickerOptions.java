/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), not served here: the settings the builder
 * hands to the time picker.
 */
package com.bigkoo.pickerview.configure;

import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;

import java.util.Calendar;

public class PickerOptions {
    public int layoutRes;
    public CustomListener customListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    /** Wheels shown: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, true, true, true};
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};
    public boolean isDialog;
    public ViewGroup decorView;
    /** In sp. */
    public int textSizeContent = 18;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean cancelable = true;
}
