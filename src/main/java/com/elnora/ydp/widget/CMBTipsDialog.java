/*
 * Center-aligned tip dialog for a card payment that suggests installing a bank's app. The Builder
 * collects a context and listener, and the constructor inflates the layout through BaseDialog,
 * styles the confirm button and fills the message text. A click on confirm or cancel dismisses the
 * dialog and then calls gotoInstall or h5Pay; the close view only dismisses.
 */
package com.elnora.ydp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.util.Utils;
import com.elnora.ydp.R;

public class CMBTipsDialog extends BaseDialog implements View.OnClickListener {
    OnCMBPayListener mListener;
    private static final String TAG = "ShareDialog";
    private TextView titleView, msgView, hintView;
    private int dp6;

    /**
     * The base constructor has already set the content view, so views can be looked up. dp6 must
     * be read before initLayout because the confirm button's background uses it.
     */
    public CMBTipsDialog(Builder mBulider) {
        super(mBulider.context);
        this.mListener = mBulider.listener;
        this.dp6 = mContext.getResources().getDimensionPixelOffset(R.dimen.common_dp_6);
        initLayout();
    }

    /**
     * Inflates the layout only; views, texts, background and listener are set up by the Builder
     * constructor alone.
     */
    public CMBTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tips;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
     * the bottom-right corner is rounded, by common_dp_6; the fill uses the status bar color.
     */
    private void drawabelBg(View view) {
        //创建GradientDrawable对象
        GradientDrawable gradientDrawable = new GradientDrawable();
        //给4个角设置弧度
        gradientDrawable.setCornerRadii(new float[]{
                0, 0,
                0, 0,
                dp6, dp6,
                0, 0

        });
        //设置背景颜色
        gradientDrawable.setColor(Utils.getStatusBarColor(mContext));

        //最后给控件设置背景
        view.setBackgroundDrawable(gradientDrawable);
    }

    protected void initLayout() {
        titleView = findViewById(R.id.titleView);
        msgView = findViewById(R.id.msgView);
        hintView = findViewById(R.id.hintView);
        View confirmView = findViewById(R.id.confirmView);
        drawabelBg(confirmView);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("为提升您的支付体验，建议您下载并安装“招商银行”APP，下次支付将关联您的一网通账号，可直接使用绑定的银行卡支付。");
        // Indices 10 to 26 of the message are drawn in #f12023: the 17 characters from the install
        // advice up to and including APP.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f12023")),10,27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        msgView.setText(stringBuilder);
        hintView.setText("如不选择安装，您也可使用网页版一网通支付，但每次支付都需输入一网通账号。");

        confirmView.setOnClickListener(this);
        findViewById(R.id.cancelView).setOnClickListener(this);
        findViewById(R.id.closeView).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so a callback that opens another
        // screen or dialog starts with this one gone; with a null listener the click just closes
        // it.
        int id = v.getId();
        dismiss();
        if (id == R.id.confirmView) {
            if (mListener != null) mListener.gotoInstall();
        } else if (id == R.id.cancelView) {
            if (mListener != null) mListener.h5Pay();
        }
    }

    public void setOnShareListener(OnCMBPayListener mListener) {
        this.mListener = mListener;
    }

    public static class Builder {
        Context context;
        OnCMBPayListener listener;
        String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOnCMBPayListener(OnCMBPayListener listener) {
            this.listener = listener;
            return this;
        }

        public CMBTipsDialog build() {
            CMBTipsDialog dialog = new CMBTipsDialog(this);
            return dialog;
        }
    }

    /**
     * 招行支付提示弹框的回调
     */
    public interface OnCMBPayListener {
        void gotoInstall();

        void h5Pay();
    }
}
