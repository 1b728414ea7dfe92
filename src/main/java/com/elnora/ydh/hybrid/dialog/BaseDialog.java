/*
 * Provides a dialog base that inflates a layout chosen by the subclass while the dialog is being
 * constructed. It places that layout in a full-width, content-height window at the subclass's
 * gravity with a fixed animation, then passes the inflated view to initLayout. Subclasses supply
 * getLayoutId and getGravity. Because init runs inside this constructor, those overrides and
 * initLayout run before any subclass field is assigned, so they must not read subclass state.
 */
package com.elnora.ydh.hybrid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnora.ydh.common.R;

/**
 * @Describe Dialog基类
 */
public abstract class BaseDialog extends Dialog {

    // Dialog包含的布局，由子类指定
    private View layoutView;
    // 上下文
    protected Context mContext;

    /**
     * 获取要加载的布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 获取布局的位置,由子类设置
     */
    protected abstract int getGravity();

    /**
     * 初始化布局
     */
    protected void initLayout(View view) {
    }

    public BaseDialog(Context context) {
        // Delegates with the shared alert theme, so dialogs built through this constructor all get
        // the same style.
        this(context, R.style.Alert_Dialog_Style);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 加载对话框样式
     *
     * @param context 创建者上下文
     */
    protected void init(Context context) {
        // Runs once from the constructor. The layout is inflated with no parent, so its root
        // view's own layout params are dropped and the full-width, wrap-height params passed to
        // addContentView apply instead.
        mContext = context;
        // 得到加载view
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载view , 并根据layoutId方法加载布局
        layoutView = layoutInflater.inflate(getLayoutId(), null);
        // 添加窗体
        addContentView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 获取对话框所在的窗体
        Window dialogWindow = this.getWindow();
        // 设置窗体的位置
        dialogWindow.setGravity(getGravity());
        // Fixes the enter and exit animation here; setAnimationStyle can replace it afterwards.
        dialogWindow.setWindowAnimations(R.style.base_dialog_animation);
        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // These sizes are written into the window's attribute object and pushed with
        // onWindowAttributesChanged, so the window fills the width and follows the content height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将属性设置给窗体
        onWindowAttributesChanged(lp);
        // 初始化布局
        initLayout(layoutView);

    }

    /**
     * @param isNeno true 表示可以返回键及触摸之外的地方取消对话框 false 不可取消对话框
     */
    public void setCancelableEvent(boolean isNeno) {
        // Both flags take the same value, so back press and outside touch are enabled or disabled
        // together.
        setCancelable(isNeno);// 设置Dialog是否可取消
        setCanceledOnTouchOutside(isNeno);// 设置点击屏幕外部Dialog是否消失
    }


    /**
     * 设置对话框弹出、消失的动画
     */
    public void setAnimationStyle(int resId) {
        getWindow().setWindowAnimations(resId);
    }

    /**
     * 设置点击对话框区域的物理返回按钮事件
     */
    public void setKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Repeat count zero skips auto-repeated events from a held key. Returning false
                // leaves the event unconsumed, so the dialog's normal key handling still runs
                // after the dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }
}
