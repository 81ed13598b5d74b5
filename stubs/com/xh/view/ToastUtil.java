/*
 * Stand-in for the company view SDK's toast helper (com.xh.view.ToastUtil).
 */
package com.xh.view;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showLong(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
