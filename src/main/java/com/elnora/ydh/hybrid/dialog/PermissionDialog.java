/*
 * Shows a centred permission prompt with a title, a message and one or two buttons. Each button
 * dismisses the dialog and then calls its optional listener with the clicked view. Both
 * constructors store the texts and listeners after the base constructor has already inflated the
 * layout, and only then call initView to bind the views. A dialog built without negative text
 * hides the left button and its divider line.
 */
package com.elnora.ydh.hybrid.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydh.common.R;

public class PermissionDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTitleView, msgView;
    private TextView leftBtn, rightBtn;
    private View lineV;
    String title;
    String message;
    private String negative, positive;
    /**
     * Either listener may be null; a click on that button then only dismisses the dialog.
     */
    private onBtnClickListener leftListener, rightListener;

    public interface onBtnClickListener {
        void onBtnClick(View v);
    }

    /**
     * 权限设置弹框（单按钮）
     */
    public PermissionDialog(Activity context, String title, String message, String positive, onBtnClickListener rightListener, boolean isCancel,
                            boolean isCanceledOnTouchOutside) {
        super(context);
        this.positive = positive;
        this.title = title;
        this.message = message;
        this.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // Called after setCanceledOnTouchOutside, so this value decides whether the dialog can be
        // cancelled at all.
        setCancelable(isCancel);
        this.rightListener = rightListener;
        initView();
    }

    /**
     * 权限设置弹框（双按钮）
     */
    public PermissionDialog(Activity context, String title, String message, String negative, onBtnClickListener leftListener, String positive,
                            onBtnClickListener rightListener) {
        super(context);
        this.positive = positive;
        this.negative = negative;
        this.title = title;
        this.message = message;
        this.rightListener = rightListener;
        this.leftListener = leftListener;
        // This two-button form leaves cancelability as the Dialog and its theme set it.
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.permission_dialog_lib;
    }

    /**
     * Must run after the fields are set, because it copies the title, message and button texts
     * into the views only once. Changing the fields later does not update what is shown. In the
     * one-button form negative stays null, so the left button and divider are hidden.
     */
    private void initView() {
        leftBtn = findViewById(R.id.tv_btn_cancel);
        rightBtn = findViewById(R.id.tv_btn_ok);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        msgView = findViewById(R.id.msgView);
        mTitleView = findViewById(R.id.title);
        lineV = findViewById(R.id.tv_btn_line);
        if (TextUtils.isEmpty(negative)) {
            lineV.setVisibility(View.GONE);
            leftBtn.setVisibility(View.GONE);
        }
        msgView.setText(message);
        mTitleView.setText(title);
        leftBtn.setText(negative);
        rightBtn.setText(positive);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_btn_cancel) { // 左边按钮
            // The dialog is dismissed first, so the listener runs after the dialog has started
            // closing.
            dismiss();
            if (null != leftListener) {
                leftListener.onBtnClick(view);
            }
        } else if (id == R.id.tv_btn_ok) { // 右边按钮
            dismiss();
            if (null != rightListener) {
                rightListener.onBtnClick(view);
            }
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
