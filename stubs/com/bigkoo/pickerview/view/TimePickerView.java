/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), not served here: a time picker made of platform
 * NumberPicker wheels, one for each field the type switches on, each with its label. The wheels keep the time
 * inside the date range (a field's range narrows where the higher fields sit on the range's ends) and report
 * every change. Shown in the decor view, or as a dialog.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final PickerOptions options;
    private final View content;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final int[] values = new int[FIELDS.length];
    private Calendar start;
    private Calendar end;
    private Dialog dialog;

    public TimePickerView(Context context, PickerOptions options) {
        this.context = context;
        this.options = options;
        LinearLayout wheelsLayout = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                wheels[i] = createWheel(i);
                wheelsLayout.addView(wheels[i], new LinearLayout.LayoutParams(0, -2, 1f));
            }
        }
        if (options.layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(options.layoutRes, options.decorView, false);
            if (options.customListener != null) {
                options.customListener.customLayout(content);
            }
            ((ViewGroup) content).addView(wheelsLayout, new ViewGroup.LayoutParams(-1, -2));
        } else {
            content = wheelsLayout;
        }
        setDate(options.date, options.startDate, options.endDate);
    }

    private NumberPicker createWheel(final int index) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        final String label = index < options.labels.length && options.labels[index] != null ? options.labels[index] : "";
        wheel.setFormatter(value -> (index == 1 ? value + 1 : value) + label);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    context.getResources().getDisplayMetrics()));
        }
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            values[index] = newValue;
            normalize();
            if (options.timeSelectChangeListener != null) {
                options.timeSelectChangeListener.onTimeSelectChanged(getTime());
            }
        });
        return wheel;
    }

    /**
     * Shows the picker; the content slides in when animated.
     */
    public void show(boolean withAnim) {
        if (options.isDialog || options.decorView == null) {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.setContentView(content);
                dialog.setCanceledOnTouchOutside(options.cancelable);
            }
            dialog.show();
        } else if (content.getParent() == null) {
            options.decorView.addView(content);
        }
        if (withAnim) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            in.setDuration(250);
            content.startAnimation(in);
        }
    }

    /**
     * Sets the shown time and the range it may take; a null date is now, a null range end is open.
     */
    public void setDate(Calendar date, Calendar startDate, Calendar endDate) {
        start = startDate != null ? (Calendar) startDate.clone() : edge(1900, 0, 1, 0, 0, 0);
        end = endDate != null ? (Calendar) endDate.clone() : edge(2100, 11, 31, 23, 59, 59);
        Calendar shown = date != null ? date : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = shown.get(FIELDS[i]);
        }
        normalize();
    }

    private static Calendar edge(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c;
    }

    /** Clamps each field, highest first, into its range and shows the wheels. */
    private void normalize() {
        for (int i = 0; i < FIELDS.length; i++) {
            int min = bound(i, start, false);
            int max = Math.max(min, bound(i, end, true));
            values[i] = Math.max(min, Math.min(max, values[i]));
            if (wheels[i] != null) {
                wheels[i].setMinValue(min);
                wheels[i].setMaxValue(max);
                wheels[i].setValue(values[i]);
            }
        }
    }

    private int bound(int index, Calendar edge, boolean upper) {
        boolean onEdge = true;
        for (int j = 0; j < index; j++) {
            onEdge &= values[j] == edge.get(FIELDS[j]);
        }
        if (onEdge) {
            return edge.get(FIELDS[index]);
        }
        if (!upper) {
            return index == 2 ? 1 : 0;
        }
        switch (index) {
            case 1:
                return 11;
            case 2:
                Calendar month = edge(values[0], values[1], 1, 0, 0, 0);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private Date getTime() {
        return edge(values[0], values[1], values[2], values[3], values[4], values[5]).getTime();
    }
}
