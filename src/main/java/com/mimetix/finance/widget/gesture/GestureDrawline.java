/*
 * Records the touched grid points in order as the finger moves. When the finger lifts, it turns
 * them into the digit code passed to the callback, and when verifying it also reports success or
 * failure against the stored password. The same list drives onDraw, which joins the points, draws
 * a trailing segment to the finger while drawing, and paints red while wrong is set.
 * clearDrawlineState empties the list either at once or after a delay, and a new touch cancels any
 * pending clear.
 */
package com.mimetix.finance.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3×3 gesture grid. Points are numbered 1 to 9, row by row, so an entered gesture is a string
 * of digits such as "1235". It draws the points and the line through the touched ones, and reports
 * the code when the finger lifts.
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        void onGestureStartSliding();

        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    private final boolean verify;
    private final String password;
    private final GestureCallBack callBack;
    /**
     * Indices 0 to 8, each at most once; the reported code adds 1 to each.
     */
    private final List<Integer> touched = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fingerX, fingerY;
    private boolean drawing;
    private boolean wrong;

    /**
     * Shared by the delayed clear and by ACTION_DOWN, so removeCallbacks can cancel the delayed
     * run.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            touched.clear();
            wrong = false;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean verify, String password, GestureCallBack callBack) {
        super(context);
        this.verify = verify;
        this.password = password;
        this.callBack = callBack;
    }

    /**
     * Side of one of the 3×3 cells, taken from the shorter dimension so the grid stays square.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * Index 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so its centre is at 2.5 cells across and 1.5
     * cells down.
     */
    private float centerX(int point) {
        return (point % 3 + 0.5f) * cell();
    }

    private float centerY(int point) {
        return (point / 3 + 0.5f) * cell();
    }

    /** Adds the untouched point under (x, y), if any. */
    private void touchPoint(float x, float y) {
        // A point counts only within 0.3 of a cell of its centre, the radius of its drawn ring. So
        // a finger in the gaps adds nothing, and each event adds at most one point.
        float radius = cell() * 0.3f;
        for (int i = 0; i < 9; i++) {
            if (!touched.contains(i) && Math.hypot(x - centerX(i), y - centerY(i)) < radius) {
                touched.add(i);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture cancels a pending delayed clear and empties the list right away.
                removeCallbacks(clearRunnable);
                clearRunnable.run();
                drawing = true;
                callBack.onGestureStartSliding();
                touchPoint(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchPoint(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                touchPoint(fingerX, fingerY);
                // A touch that hit no point reports nothing.
                if (!touched.isEmpty()) {
                    StringBuilder code = new StringBuilder();
                    for (int point : touched) {
                        code.append(point + 1);
                    }
                    callBack.onGestureCodeInput(code.toString());
                    // Without verify, only onGestureCodeInput is called.
                    if (verify) {
                        if (code.toString().equals(password)) {
                            callBack.checkedSuccess();
                        } else {
                            callBack.checkedFail();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                break;
        }
        invalidate();
        return true;
    }

    /** Clears the drawn gesture after delayMs; until then it is shown as wrong (red). */
    public void clearDrawlineState(long delayMs) {
        removeCallbacks(clearRunnable);
        if (delayMs > 0) {
            wrong = true;
            invalidate();
            postDelayed(clearRunnable, delayMs);
        } else {
            clearRunnable.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = wrong ? Color.parseColor("#e94c3d") : Color.parseColor("#3d8ee9");
        float cell = cell();
        paint.setStrokeWidth(cell * 0.03f);
        paint.setColor(color);
        // Segments join consecutive touched points in touch order.
        for (int i = 1; i < touched.size(); i++) {
            canvas.drawLine(centerX(touched.get(i - 1)), centerY(touched.get(i - 1)),
                    centerX(touched.get(i)), centerY(touched.get(i)), paint);
        }
        if (drawing && !touched.isEmpty()) {
            int last = touched.get(touched.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = touched.contains(i);
            paint.setColor(on ? color : Color.parseColor("#cccccc"));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(i), centerY(i), cell * 0.3f, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), cell * 0.1f, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
