package com.mimetix.finance.widget.wheel.views;

/**
 * Told when the user starts moving the wheel and when the wheel has settled.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
