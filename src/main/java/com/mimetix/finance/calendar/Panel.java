package com.mimetix.finance.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical container that can be collapsed out of sight and opened again.
 */
public class Panel extends LinearLayout {

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPivotY(0);
    }

    /** Opens or collapses the panel; with animate, it unfolds or folds from the top. */
    public void setOpen(final boolean open, boolean animate) {
        animate().cancel();
        setScaleY(animate && open ? 0f : 1f);
        if (open || !animate) {
            setVisibility(open ? VISIBLE : GONE);
        }
        if (animate) {
            animate().scaleY(open ? 1f : 0f).setDuration(250).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!open) {
                        setVisibility(GONE);
                        setScaleY(1f);
                    }
                }
            });
        }
    }
}
