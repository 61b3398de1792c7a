package com.mimetix.finance.widget.gesture;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Square holder of the gesture grid (GestureDrawline), added to a container of the screen.
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline drawline;

    /**
     * @param verify   when true, each entered code is also compared with password and reported
     *                 through checkedSuccess or checkedFail
     */
    public GestureContentView(Context context, boolean verify, String password, GestureDrawline.GestureCallBack callBack) {
        super(context);
        drawline = new GestureDrawline(context, verify, password, callBack);
        addView(drawline);
    }

    /** Adds this grid to parent, centred, as large a square as the parent allows. */
    public void setParentView(FrameLayout parent) {
        parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void clearDrawlineState(long delayMs) {
        drawline.clearDrawlineState(delayMs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        int exact = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        drawline.measure(exact, exact);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        drawline.layout(0, 0, r - l, b - t);
    }
}
