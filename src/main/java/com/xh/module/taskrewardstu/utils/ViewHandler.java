/*
 * Runs code on the Looper of whichever thread calls initViewHandler, through one static Handler;
 * runOnMain needs that call first. Plain runnables are posted directly. The tagged form wraps the
 * runnable and its tag in a Message, and handleMessage runs the runnable only when the tag is
 * non-null.
 */
package com.xh.module.taskrewardstu.utils;

import android.os.Handler;
import android.os.Message;

public class ViewHandler extends Handler {
    private static ViewHandler viewHandler;

    public static void initViewHandler() {
        viewHandler = new ViewHandler();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.obj == null) {
            return;
        } else if (msg.obj instanceof ViewHandlerMsg) {
            ViewHandlerMsg v = (ViewHandlerMsg) msg.obj;
            // A null tag drops the message without running its runnable.
            if (v.tag == null) {
                return;
            }
            if (v.runnable != null) {
                v.runnable.run();
            }
        }
    }

    public static void runOnMain(Runnable r) {
        viewHandler.post(r);
    }

    public static void runOnMainDelayed(Runnable r, long delay) {
        viewHandler.postDelayed(r, delay);
    }

    public static void runOnMain(Runnable r, Object object) {
        ViewHandlerMsg v = new ViewHandlerMsg();
        v.runnable = r;
        v.tag = object;

        Message msg = Message.obtain();
        msg.what = -100;
        msg.obj = v;
        viewHandler.sendMessage(msg);
    }

    static class ViewHandlerMsg {
        Runnable runnable;
        volatile Object tag;
    }
}
