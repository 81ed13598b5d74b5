/*
 * Stand-in for the platform screen-time control's dialog (com.xuehai.service.control.ControlDialog):
 * only its callback, the user's answer to a restriction.
 */
package com.xuehai.service.control;

public final class ControlDialog {
    private ControlDialog() {
    }

    public interface ControlCallBack {
        void onSure();

        void onExit();
    }
}
