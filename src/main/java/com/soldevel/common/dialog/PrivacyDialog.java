/*
 * Shows a centered privacy-consent dialog. Its body is a fixed text with two tappable ranges that
 * report a URL instead of opening it. The nested Builder collects the title, the button labels,
 * the two URLs, the listener, the cancel type and the choice of theme or cancel listener. build()
 * picks a constructor, which copies these with initConfig and then builds the views in initView.
 * initView first marks the ranges with URLSpan and then swaps each for a UrlSpan, whose click goes
 * to the OnLinkUrlListener set through setOnLinkUrlListener. Button clicks close the dialog and
 * then go to the OnDialogClickListener.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.R;

/**
 * 隐私协议
 */
public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirmView;
    private TextView msgView;
    private TextView titleView;

    /**
     * Copied from the builder but not displayed, as initView always fills msgView with its own
     * fixed text.
     */
    String message;
    String title;
    private String negative;
    private String positive;

    /**
     * Target URLs for the two link ranges; they must be set on the builder before build(), since
     * the spans are created during construction.
     */
    private String APP_PRIVACY;
    private String APP_SERVICE_URL;

    private OnDialogClickListener onDialogClickListener;
    /**
     * Read when a link is tapped, not at build time, so it may be set after the dialog is built;
     * while it is null, taps on links do nothing.
     */
    private OnLinkUrlListener mOnLinkUrlListener;


    public PrivacyDialog(Builder builder) {
        super(builder.context);
        initConfig(builder);
        initView();
    }

    public PrivacyDialog(int theme, Builder builder) {
        super(builder.context, theme);
        initConfig(builder);
        initView();
    }

    /**
     * Only this constructor passes builder.cancelable to the base class.
     */
    public PrivacyDialog(DialogInterface.OnCancelListener listener, Builder builder) {
        super(builder.context, builder.cancelable, listener);
        initConfig(builder);
        initView();
    }

    /**
     * Runs before initView so that title, labels and both URLs are available when the views and
     * spans are built.
     */
    private void initConfig(Builder builder) {
        title = builder.title;
        message = builder.message;
        APP_PRIVACY = builder.APP_PRIVACY;
        APP_SERVICE_URL = builder.APP_SERVICE_URL;
        negative = builder.negative;
        positive = builder.positive;
        isHiddenNavigation = builder.isHiddenNavigation;
        onDialogClickListener = builder.onDialogClickListener;
        setCancelableType(builder.cancelableType);
    }

    /**
     * Updates both the field and titleView straight away, since the view is already bound.
     */
    public PrivacyDialog setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        return this;
    }

    /**
     * Stores the value only; msgView keeps the fixed consent text.
     */
    public PrivacyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Looks cancelView up again because the dialog keeps no field for it; a null or empty label
     * leaves the current text.
     */
    public PrivacyDialog setNegativeText(String negative) {
        this.negative = negative;
        TextView cancelView = findViewById(R.id.cancelView);
        if (!TextUtils.isEmpty(negative)) {
            cancelView.setText(negative);
        }
        return this;
    }

    public PrivacyDialog setPositiveText(String positive) {
        this.positive = positive;
        if (!TextUtils.isEmpty(positive)) {
            confirmView.setText(positive);
        }
        return this;
    }

    public PrivacyDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_privacy;
    }

    /**
     * Runs from each constructor after initConfig. Views are found by id right after the base
     * constructor returns, so the layout must already be in place then.
     */
    private void initView() {
        confirmView = findViewById(R.id.confirmView);
        confirmView.setOnClickListener(this);
        titleView = findViewById(R.id.titleView);
        msgView = findViewById(R.id.msgView);
        titleView.setText(title);

        if (!TextUtils.isEmpty(positive)) {
            confirmView.setText(positive);
        }
        TextView cancelView = findViewById(R.id.cancelView);
        cancelView.setOnClickListener(this);
        if (!TextUtils.isEmpty(negative)) {
            cancelView.setText(negative);
        }

        // The link ranges below are fixed character offsets into this exact text, so changing its
        // wording moves which characters become links, and a text too short for an end offset
        // makes setSpan throw.
        String content = "请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于:\r\n" +
                "1、电话权限：方便使用人工服务\r\n" +
                "你可阅读《服务协议》和《隐私政策》"
                + "如你同意，请点击\"同意\"";
        SpannableString spanableInfo = new SpannableString(content);
        // Start is inclusive and end exclusive, so each range covers six characters: 60 to 65 here
        // and 67 to 72 below.
        spanableInfo.setSpan(new URLSpan(APP_SERVICE_URL), 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new URLSpan(APP_PRIVACY), 67, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgView.setText(spanableInfo);
        // LinkMovementMethod is what routes taps on the spans to their onClick.
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = msgView.getText();
        // Reads the text back from the view before copying its spans; the instanceof check guards
        // the cast below.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) msgView.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Without this, the URLSpans copied from text would remain alongside the replacement
            // spans added below.
            style.clearSpans();//这里需要提前清空所有的Span

            // Each replacement keeps the URL and the start and end of the span it replaces, so the
            // tappable ranges stay the same.
            for (URLSpan urlSpan : urlSpans) {
                UrlSpan myURLSpan = new UrlSpan(urlSpan.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            msgView.setText(style);

        }
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.common_dialog_center_anim;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Dismisses before notifying, so callbacks run with the dialog closed; a null listener only
     * closes it, and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirmView) {
            dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onPositive();
            }
        } else if (id == R.id.cancelView) {
            dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onNegative();
            }
        }
    }

    /**
     * A ClickableSpan that hands its URL to mOnLinkUrlListener instead of opening it; as an inner
     * class it reads the dialog's current listener on each click.
     */
    private class UrlSpan extends ClickableSpan {
        private String mUrl;

        UrlSpan(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (mOnLinkUrlListener != null) {
                mOnLinkUrlListener.linkUrl(mUrl);
            }
        }
    }

    public void setOnLinkUrlListener(OnLinkUrlListener listener) {
        mOnLinkUrlListener = listener;
    }

    public interface OnLinkUrlListener {
        /**
         * 点击链接
         */
        void linkUrl(String url);
    }

    /**
     * Collects settings before the dialog exists; nothing is validated, and unset fields stay
     * null, zero or false.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String APP_PRIVACY;
        private String APP_SERVICE_URL;
        private String negative;
        private String positive;
        private OnDialogClickListener onDialogClickListener;
        private int cancelableType;
        /**
         * -1 means no theme was chosen, so build() uses the default constructor unless a cancel
         * listener was given.
         */
        private int theme = -1;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean isUseCancelListener = false;
        private boolean cancelable = false;
        private boolean isHiddenNavigation = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder(Context mContext, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            this.context = mContext;
            this.cancelable = cancelable;
            this.cancelListener = cancelListener;
            isUseCancelListener = true;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * No check is made; a null value is stored as is and passed into the URLSpan in initView.
         */
        public Builder setAPP_PRIVACY(String APP_PRIVACY) {
            this.APP_PRIVACY = APP_PRIVACY;
            return this;
        }

        public Builder setAPP_SERVICE_URL(String APP_SERVICE_URL) {
            this.APP_SERVICE_URL = APP_SERVICE_URL;
            return this;
        }

        public Builder setNegativeText(String negative) {
            this.negative = negative;
            return this;
        }

        public Builder setPositiveText(String positive) {
            this.positive = positive;
            return this;
        }

        public Builder setCancelableType(int cancelableType) {
            this.cancelableType = cancelableType;
            return this;
        }

        /**
         * Returns void, so it cannot be chained with the other setters.
         */
        public void setHiddenNavigation(boolean hiddenNavigation) {
            isHiddenNavigation = hiddenNavigation;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
            this.onDialogClickListener = onDialogClickListener;
            return this;
        }

        /**
         * Checks in a fixed order: cancel listener first, then a theme other than -1, otherwise
         * the plain constructor.
         */
        public PrivacyDialog build() {
            if (isUseCancelListener) {
                return new PrivacyDialog(cancelListener, this);
            } else if (theme != -1) {
                return new PrivacyDialog(theme, this);
            } else {
                return new PrivacyDialog(this);
            }
        }
    }
}
