/*
 * Modal spinner dialog with an optional message. The static show method creates and shows it in
 * one step, and setMessage can change the text later.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * 加载中对话框：转圈 + 提示文字
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(CharSequence message) {
        // Works only after setContentView, since the text view comes from the progress_hud layout.
        // An empty or null message hides the text line instead of showing a blank one.
        TextView txt = (TextView) findViewById(R.id.progress_hud_message);
        if (TextUtils.isEmpty(message)) {
            txt.setVisibility(View.GONE);
        } else {
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
        }
    }

    /**
     * Builds and shows the dialog at once; the spinner always turns, so indeterminate changes
     * nothing.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setContentView(R.layout.progress_hud);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touching outside never closes it. Only the back key can, and only when cancelable is
        // true, which then calls cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        return dialog;
    }
}
