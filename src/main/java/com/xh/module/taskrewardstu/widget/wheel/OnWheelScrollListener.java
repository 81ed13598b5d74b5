package com.xh.module.taskrewardstu.widget.wheel;

/**
 * Told when the user starts dragging a {@link WheelView} and when the wheel has come to rest on
 * an item again.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
