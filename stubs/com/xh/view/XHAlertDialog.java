/*
 * Stand-in for the company view SDK's alert dialog (com.xh.view.XHAlertDialog): an Android
 * AlertDialog with the title, content and button labels of a DialogProperty; the negative and
 * positive buttons call the listener with the dialog.
 */
package com.xh.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

public final class XHAlertDialog {
    private XHAlertDialog() {
    }

    public static class DialogProperty {
        private String title;
        private String content;
        private String negativeLab;
        private String positiveLab;

        public DialogProperty setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogProperty setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogProperty setNegativeLab(String negativeLab) {
            this.negativeLab = negativeLab;
            return this;
        }

        public DialogProperty setPositiveLab(String positiveLab) {
            this.positiveLab = positiveLab;
            return this;
        }
    }

    public interface DialogActionListener {
        void onNegativeAction(Dialog dialog);

        void onPositiveAction(Dialog dialog);

        void onReportAction(Dialog dialog);
    }

    /** Builds and shows the dialog; an empty title or label leaves that part out. */
    public static AlertDialog show(Activity activity, DialogProperty property, DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(property.title)) {
            builder.setTitle(property.title);
        }
        builder.setMessage(property.content);
        if (!TextUtils.isEmpty(property.negativeLab)) {
            builder.setNegativeButton(property.negativeLab, (dialog, which) -> {
                if (listener != null) {
                    listener.onNegativeAction((Dialog) dialog);
                }
            });
        }
        if (!TextUtils.isEmpty(property.positiveLab)) {
            builder.setPositiveButton(property.positiveLab, (dialog, which) -> {
                if (listener != null) {
                    listener.onPositiveAction((Dialog) dialog);
                }
            });
        }
        return builder.show();
    }
}
