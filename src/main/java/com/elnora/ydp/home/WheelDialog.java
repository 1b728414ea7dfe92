/*
 * Shows a date-range dialog that slides up from the bottom, with two tabs for a start and an end
 * date and one embedded wheel that edits whichever tab `index` marks. The Builder collects the
 * context, cancel options, initial times and listener, and build() picks one of three
 * constructors. Each constructor runs initConfig before initView, so the times and listener are in
 * place before the views are filled. Wheel changes write into selectStartDate or selectEndDate and
 * the matching label. Confirm plays the slide-out and only then passes both dates to the listener
 * and dismisses.
 */
package com.elnora.ydp.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WheelDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "WheelDialog";

    private OnTimeSelectListener onTimeSelectListener;
    private View container;
    private View rootView;
    private View navigationBarView;
    private View startDateLayout;
    private View endDateLayout;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TimePickerView timePickerView;
    private Animation outAnim;

    /**
     * Which date the wheel edits: 0 for the start date, 1 for the end date. Read by the wheel's
     * change callback and by the tab clicks.
     */
    private int index = 0;

    /**
     * Bounds given to the wheel. initView sets startDate to 1 January ten years before the current
     * year and endDate to the current moment.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Dates reported on confirm. initView sets them to midnight of their day, falling back to now
     * when a parse throws. The wheel callback then overwrites them.
     */
    private Date selectStartDate;
    private Date selectEndDate;

    /**
     * Initial times in epoch milliseconds from the Builder. Zero or negative means use the current
     * time.
     */
    private long mBeginTime;
    private long mEndTime;

    private Calendar startDate2;
    private Calendar endDate2;


    /**
     * Uses the base dialog's default theme. initConfig must come first because initView reads
     * mBeginTime and mEndTime.
     */
    public WheelDialog(Builder builder) {
        super(builder.context);
        initConfig(builder);
        initView();
    }

    public WheelDialog(int themeResId, Builder builder) {
        super(builder.context, themeResId);
        initConfig(builder);
        initView();
    }

    public WheelDialog(DialogInterface.OnCancelListener listener, Builder builder) {
        super(builder.context, builder.cancelable, listener);
        initConfig(builder);
        initView();
    }

    /**
     * Copies the Builder's settings into the dialog. The Builder itself is not stored.
     */
    private void initConfig(Builder builder) {
        this.isHiddenNavigation = builder.isHiddenNavigation;
        this.onTimeSelectListener = builder.onTimeSelectListener;
        this.mBeginTime = builder.beginTime;
        this.mEndTime = builder.endTime;
        this.setCancelableType(builder.cancelableType);
    }

    /**
     * Replaces the Builder's listener. It is read only when the confirm slide-out ends, so a
     * change before then still takes effect.
     */
    public WheelDialog setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
        return this;
    }

    private void initView() {
        CommonLogger.d(TAG, "initView: ");
        rootView = findViewById(R.id.rootView);
        rootView.setOnClickListener(this);
        navigationBarView = findViewById(R.id.navigationBarView);
        // The bottom spacer takes the navigation bar's height only when the context is an Activity
        // that reports a bar with positive height. Otherwise it keeps its layout height.
        if (mContext instanceof Activity) {
            boolean isShow = Utils.checkDeviceHasNavigationBar2((Activity) mContext);
            if (isShow) {
                int hight = Utils.getNavigationBarHeight(mContext);
                if (hight > 0) {
                    ViewGroup.LayoutParams params = navigationBarView.getLayoutParams();
                    params.height = hight;
                    navigationBarView.setLayoutParams(params);
                }
            }
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        startDateLayout = findViewById(R.id.ll_start_date);
        startDateLayout.setOnClickListener(this);
        endDateLayout = findViewById(R.id.ll_end_date);
        endDateLayout.setOnClickListener(this);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);

        ViewGroup dateLayout = (ViewGroup) findViewById(R.id.fl_date);

        // Every new dialog starts on the start date, matching the start tab being marked selected
        // below.
        index = 0;
        final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            // Formatting to yyyy.MM.dd and parsing back drops the time of day, so 15:42 on some
            // day becomes 00:00 that day. If either step throws, selectStartDate stays null and is
            // filled below.
            selectStartDate = sdf.parse(sdf.format(new Date(mBeginTime > 0 ? mBeginTime : System.currentTimeMillis())));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            selectEndDate = sdf.parse(sdf.format(new Date(mEndTime > 0 ? mEndTime : System.currentTimeMillis())));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // c sets the wheel's first position to the start date. When parsing failed, the fallback
        // is the current moment with its time of day kept.
        Calendar c = Calendar.getInstance();
        if (selectStartDate != null) {
            c.setTime(selectStartDate);
        } else {
            selectStartDate = c.getTime();
        }
        // Labels use yyyy-MM-dd even though the truncation step used yyyy.MM.dd.
        String dateStr = sdf1.format(selectStartDate);

        if (tvStartDate != null) {
            tvStartDate.setText(dateStr);
        }

        if (startDateLayout != null) {
            startDateLayout.setSelected(true);
        }

        Calendar c1 = Calendar.getInstance();
        if (selectEndDate != null) {
            c1.setTime(selectEndDate);
        } else {
            selectEndDate = c1.getTime();
        }
        dateStr = sdf1.format(selectEndDate);

        if (tvEndDate != null) {
            tvEndDate.setText(dateStr);
        }

        // 时间选择器 ，自定义布局
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        // Calendar months count from 0, so this is 1 January ten years back, with hour, minute and
        // second left at the current time. The upper bound endDate stays at now.
        startDate.set(endDate.get(Calendar.YEAR) - 10, 0, 1);// 起始时间
        startDate2 = Calendar.getInstance();
        endDate2 = Calendar.getInstance();
        endDate2.set(startDate2.get(Calendar.YEAR) + 10, 11, 31);// 截止时间

        // The wheel is drawn inside fl_date rather than as its own dialog. It shows only year,
        // month and day, starts at c and is limited to startDate through endDate. Its change
        // listener is the only place the chosen dates update while the dialog is open.
        timePickerView = new TimePickerBuilder(getContext(), null)
                .setLayoutRes(R.layout.item_picker_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        CommonLogger.d(TAG, "customLayout: v=" + v);
                    }
                })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        CommonLogger.d(TAG, "onTimeSelectChanged: date=" + date);

                        String dateStr = sdf1.format(date);
                        // Sends the new date to the slot that index names, updating the stored
                        // Date and its label together.
                        if (index == 0) {
                            selectStartDate = date;
                            if (tvStartDate != null) {
                                tvStartDate.setText(dateStr);
                            }
                        } else {
                            selectEndDate = date;
                            if (tvEndDate != null) {
                                tvEndDate.setText(dateStr);
                            }
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isDialog(false)//是否显示为对话框样式
                .setDecorView(dateLayout)
                .setContentTextSize(18)
                .setDate(c)
                .setLineSpacingMultiplier(3.2f)
                .setRangDate(startDate, endDate)
                .setOutSideCancelable(false)
                .build();

        timePickerView.show(false);// 弹出时间选择器

        // The slide-in runs on the whole panel after the wheel has been attached.
        container = findViewById(R.id.container);
        container.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pickerview_slide_in_bottom));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the backdrop or Cancel closes without reporting. Confirm closes and reports both
        // dates once the slide-out finishes.
        if (id == R.id.rootView) {
            dismissAnimation(false);
        } else if (id == R.id.tv_cancel) {
            dismissAnimation(false);
        } else if (id == R.id.tv_confirm) {
            dismissAnimation(true);
        } else if (id == R.id.ll_start_date) {
            // Tapping the tab that is already active does nothing.
            if (index == 0) {
                return;
            }
            if (startDateLayout != null) {
                startDateLayout.setSelected(true);
            }
            if (endDateLayout != null) {
                endDateLayout.setSelected(false);
            }
            // index is switched before the wheel moves, so any change the wheel reports afterward
            // lands in the start slot.
            index = 0;
            //更新显示的年月日时分秒
            Calendar c = Calendar.getInstance();
            c.setTime(selectStartDate);
            // Moves the wheel to the stored start date, keeping the same range.
            timePickerView.setDate(c, startDate, endDate);
        } else if (id == R.id.ll_end_date) {
            if (index == 1) {
                return;
            }
            if (endDateLayout != null) {
                endDateLayout.setSelected(true);
            }
            if (startDateLayout != null) {
                startDateLayout.setSelected(false);
            }
            // Same ordering as for the start tab: switch index, then move the wheel to the stored
            // end date.
            index = 1;
            //更新显示的年月日时分秒
            Calendar c = Calendar.getInstance();
            c.setTime(selectEndDate);
            timePickerView.setDate(c, startDate, endDate);
        }
    }

    private void dismissAnimation(boolean isConfirm) {
        // The slide-out animation is loaded once and reused. Its listener is replaced on every
        // call, so the latest confirm or cancel decides whether the listener fires.
        if (outAnim == null) {
            outAnim = AnimationUtils.loadAnimation(mContext, R.anim.pickerview_slide_out_bottom);
        }
        final boolean callback = isConfirm;
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dates are read at animation end, so they include any wheel change made during
                // the slide-out.
                if (callback) {
                    if (onTimeSelectListener != null) {
                        onTimeSelectListener.onTimeSelect(selectStartDate, selectEndDate);
                    }
                }
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (container != null) {
            container.startAnimation(outAnim);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wheel;
    }

    @Override
    protected int getAnimationStyle() {
        // Returns -1 to the base dialog. The visible motion comes from the container's slide
        // animations instead.
        return -1;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Called after the confirm slide-out with the start and end dates held at that moment. T does
     * not appear in the method.
     */
    public interface OnTimeSelectListener<T> {
        void onTimeSelect(Date dateStart, Date dateEnd);
    }

    /**
     * Which dialog constructor build() uses depends on which Builder constructor was called.
     */
    public static class Builder {

        private Context context;
        /**
         * -1 means no theme was given.
         */
        private int theme = -1;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Set only by the constructor that takes a cancel listener, and makes build() use the
         * listener form.
         */
        private boolean isUseCancelListener = false;
        private boolean cancelable = false;
        private int cancelableType;

        private boolean isHiddenNavigation = false;

        private OnTimeSelectListener onTimeSelectListener;

        private long beginTime;
        private long endTime;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            theme = themeResId;
        }

        public Builder(Context context, boolean isCancelable, DialogInterface.OnCancelListener cancelListener) {
            this.context = context;
            this.cancelable = isCancelable;
            this.cancelListener = cancelListener;
            isUseCancelListener = true;
        }

        public Builder setCancelableType(int cancelableType) {
            this.cancelableType = cancelableType;
            return this;
        }

        public Builder setBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * Unlike the other setters, this returns nothing, so it can't be chained.
         */
        public void setHiddenNavigation(boolean isHiddenNavigation) {
            this.isHiddenNavigation = isHiddenNavigation;
        }

        public Builder setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
            this.onTimeSelectListener = onTimeSelectListener;
            return this;
        }

        /**
         * Exactly one form applies, since the theme and the cancel listener can each be set only
         * by their own Builder constructor.
         */
        public WheelDialog build() {
            if (isUseCancelListener) {
                return new WheelDialog(cancelListener, this);
            } else {
                if (theme != -1) {
                    return new WheelDialog(theme, this);
                } else {
                    return new WheelDialog(this);
                }
            }
        }
    }
}
