/*
 * Small square loading dialog with a progress bar and message text, drawn semi-transparent and
 * kept open when the user taps outside it. Every constructor runs the same setup, so setMessage
 * works on any instance.
 */
package com.elnora.ydp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnora.ydp.R;

public class ProgressDialog extends Dialog {
    TextView tvMessage;

    ProgressBar pbLoading;

    public ProgressDialog(Context context) {
        super(context,R.style.ProgressDialog);
        toInit();
    }

    protected ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        toInit();
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        toInit();
    }

    public void setMessage(CharSequence message){
        tvMessage.setText(message);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setMessage(int message){
        tvMessage.setText(message);
    }

    private void toInit(){
        // The no-title feature has to be requested before setContentView, or the window throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_progress);
        // The layout must use the platform ids progress and message for these lookups to find
        // views.
        pbLoading = findViewById(android.R.id.progress);
        tvMessage = findViewById(android.R.id.message);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 0.7 applies to the whole window, content included.
        lp.alpha = 0.7f;

        //宽高均为屏幕宽度的一半
        lp.width = dm.widthPixels / 2;
        // On a 1080-pixel-wide screen the window is 540 by 540.
        lp.height = lp.width;
        dialogWindow.setAttributes(lp);

        setCanceledOnTouchOutside(false);
    }
}
