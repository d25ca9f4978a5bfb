/*
 * Builds a remark dialog with a prompt, a prefilled text field and one confirm button from the
 * values stored in the Builder. create inflates the layout, applies only the values that were set,
 * and keeps the text field so that getEditStr returns live input afterwards. The confirm button
 * hands the dialog to the caller's listener, which decides when to dismiss it; with no listener
 * set, the button just closes the dialog.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * 输入备注（拒单原因、跑腿内容）的对话框
 */
public class InputRemarkDialog extends Dialog {

    public InputRemarkDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String editStr;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * Set by create and null until then, which is how getEditStr chooses between the live
         * field and the prefilled value.
         */
        private EditText editText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 对话框上方的提示，不设时显示默认的"请输入备注"
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 输入框里预先填好的文字
         */
        public Builder setEditStr(String editStr) {
            this.editStr = editStr;
            return this;
        }

        /**
         * 输入框当前的文字（对话框建好之前是预先填的文字）
         */
        public String getEditStr() {
            if (editText != null) {
                return editText.getText().toString();
            }
            return editStr;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public InputRemarkDialog create() {
            final InputRemarkDialog dialog = new InputRemarkDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.input_remark_dialog, null);
            dialog.setContentView(layout);
            TextView messageTv = (TextView) layout.findViewById(R.id.input_remark_message);
            if (message != null) {
                messageTv.setText(message);
            }
            // Each create call replaces this reference, so getEditStr follows the most recently
            // built dialog.
            editText = (EditText) layout.findViewById(R.id.input_remark_edit);
            if (editStr != null) {
                editText.setText(editStr);
                // Moves the cursor to the end of the prefilled text so typing appends; e.g. a
                // 4-character text puts it after the fourth character.
                editText.setSelection(editStr.length());
            }
            Button positiveButton = (Button) layout.findViewById(R.id.input_remark_positive);
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog and BUTTON_POSITIVE. The dialog is not
                    // dismissed here, so the caller can check the text and keep it open.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
