/*
 * Builds a centered tips dialog with a title, a message and two buttons. The nested Builder
 * collects the texts, listener and cancel settings and copies them into the dialog when it is
 * built. Each constructor hands context, theme or cancel settings to BaseDialog, then initConfig
 * fills the fields, then initView looks up the views and pushes those values into them. Because
 * the views exist once construction finishes, the dialog's own setters can change texts later. A
 * button tap closes the dialog and then reports positive or negative to the optional listener.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.R;

/**
 * 打印提示弹窗
 */
public class PrintTipsDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirmView;
    private TextView cancelView;
    private TextView msgView;
    private TextView titleView;

    String message;
    String title;
    private String negative;
    private String positive;

    private OnDialogClickListener onDialogClickListener;

    public PrintTipsDialog(Builder builder) {
        super(builder.context);
        // initConfig must run before initView, since initView reads the title, message and labels
        // from the fields that initConfig fills.
        initConfig(builder);
        initView();
    }

    public PrintTipsDialog(int theme, Builder builder) {
        super(builder.context, theme);
        initConfig(builder);
        initView();
    }

    public PrintTipsDialog(DialogInterface.OnCancelListener listener, Builder builder) {
        super(builder.context, builder.cancelable, listener);
        initConfig(builder);
        initView();
    }

    /**
     * Copies the builder values except context, theme and cancel listener, which were already
     * passed to the superclass constructor; the cancelable type goes through the inherited setter.
     */
    private void initConfig(Builder builder) {
        title = builder.title;
        message = builder.message;
        negative = builder.negative;
        positive = builder.positive;
        isHiddenNavigation = builder.isHiddenNavigation;
        onDialogClickListener = builder.onDialogClickListener;
        setCancelableType(builder.cancelableType);
    }

    public PrintTipsDialog setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        return this;
    }

    public PrintTipsDialog setMessage(String message) {
        this.message = message;
        msgView.setText(message);
        return this;
    }

    public PrintTipsDialog setNegativeText(String negative) {
        this.negative = negative;
        // An empty or null label is stored but leaves the button text unchanged, so
        // setNegativeText("") keeps whatever cancelView showed before.
        if (!TextUtils.isEmpty(negative)) {
            cancelView.setText(negative);
        }
        return this;
    }

    public PrintTipsDialog setPositiveText(String positive) {
        this.positive = positive;
        if (!TextUtils.isEmpty(positive)) {
            confirmView.setText(positive);
        }
        return this;
    }

    public PrintTipsDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_print;
    }

    /**
     * The views are dereferenced immediately, so the layout from getLayoutId must already be
     * findable when a constructor calls this. Title and message are always set, while button
     * labels override the layout text only when non-empty.
     */
    private void initView() {
        confirmView = findViewById(R.id.confirmView);
        confirmView.setOnClickListener(this);
        cancelView = findViewById(R.id.cancelView);
        cancelView.setOnClickListener(this);
        titleView = findViewById(R.id.titleView);
        msgView = findViewById(R.id.msgView);
        titleView.setText(title);
        msgView.setText(message);

        if (!TextUtils.isEmpty(negative)) {
            cancelView.setText(negative);
        }
        if (!TextUtils.isEmpty(positive)) {
            confirmView.setText(positive);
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before calling back, so the listener runs with the dialog already closed; with
        // no listener, a tap only dismisses.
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

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String negative;
        private String positive;
        private OnDialogClickListener onDialogClickListener;
        private int cancelableType;
        /**
         * -1 marks that no theme was given; build() relies on it to choose the plain constructor.
         */
        private int theme = -1;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean isUseCancelListener = false;
        /**
         * Only the cancel-listener path of build() passes this on; the other two paths never read
         * it.
         */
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

        public void setHiddenNavigation(boolean hiddenNavigation) {
            isHiddenNavigation = hiddenNavigation;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
            this.onDialogClickListener = onDialogClickListener;
            return this;
        }

        /**
         * Chooses a constructor in fixed order: the cancel-listener form wins, which ignores
         * theme. Otherwise a theme other than -1 selects the themed form. For example, new
         * Builder(ctx, 5).build() takes the themed path, while new Builder(ctx).build() takes the
         * plain one.
         */
        public PrintTipsDialog build() {
            if (isUseCancelListener) {
                return new PrintTipsDialog(cancelListener, this);
            } else if (theme != -1) {
                return new PrintTipsDialog(theme, this);
            } else {
                return new PrintTipsDialog(this);
            }
        }
    }
}
