/*
 * Stand-in for the company view SDK's tip dialog helper (com.xh.view.TipDialogHelper), showing an
 * XHAlertDialog.
 */
package com.xh.view;

import android.app.Activity;
import android.app.Dialog;

public final class TipDialogHelper {
    private TipDialogHelper() {
    }

    public static Dialog show(Activity activity, XHAlertDialog.DialogProperty property,
                              XHAlertDialog.DialogActionListener listener) {
        return XHAlertDialog.show(activity, property, listener);
    }

    /** A dialog with content and two buttons, no title. */
    public static Dialog showNoTitleDialog(Activity activity, String content, String negativeLab,
                                           String positiveLab, XHAlertDialog.DialogActionListener listener) {
        XHAlertDialog.DialogProperty property = new XHAlertDialog.DialogProperty()
                .setContent(content)
                .setNegativeLab(negativeLab)
                .setPositiveLab(positiveLab);
        return XHAlertDialog.show(activity, property, listener);
    }
}
