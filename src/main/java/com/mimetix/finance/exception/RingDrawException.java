package com.mimetix.finance.exception;

/**
 * Thrown by RingView.startDraw() when its colours and values cannot make a ring.
 */
public class RingDrawException extends Exception {
    public RingDrawException(String message) {
        super(message);
    }
}
