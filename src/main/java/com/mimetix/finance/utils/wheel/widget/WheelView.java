package com.mimetix.finance.utils.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mimetix.finance.utils.wheel.adapter.WheelAdapter;
import com.mimetix.finance.widget.wheel.views.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List picker for the province and city dialogs, built on the widget.wheel wheel. It shows a list
 * of items through a WheelAdapter, reports the selected item, and can fill a linked wheel with
 * the list that belongs to its selected item.
 */
public class WheelView extends com.mimetix.finance.widget.wheel.views.WheelView {

    /** Holo draws a line above and below the selected row. */
    public enum WheelSkin {
        Holo
    }

    /** Text sizes in sp and the colour of the selected row. */
    public static class WheelStyle {
        public int selectedTextSize = 16;
        public int textSize = 14;
        public int selectedTextColor = Color.BLACK;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    private WheelAdapter<Object> wheelAdapter;
    private List<?> data = new ArrayList<Object>();
    private WheelStyle style = new WheelStyle();
    private WheelSkin skin;
    private OnWheelItemSelectedListener listener;
    private WheelView linkedWheel;
    private HashMap<String, ? extends List<?>> linkedData;
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#dddddd"));
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(com.mimetix.finance.widget.wheel.views.WheelView wheel, int oldValue, int newValue) {
                onSelected();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setWheelAdapter(WheelAdapter<?> adapter) {
        wheelAdapter = (WheelAdapter<Object>) adapter;
        wheelAdapter.setData((List<Object>) data);
        setViewAdapter(wheelAdapter);
    }

    public void setSkin(WheelSkin skin) {
        this.skin = skin;
        invalidate();
    }

    /** Shows data (null counts as empty) and selects its first item. */
    @SuppressWarnings("unchecked")
    public void setWheelData(List<?> data) {
        this.data = data != null ? data : new ArrayList<Object>();
        if (wheelAdapter != null) {
            wheelAdapter.setData((List<Object>) this.data);
            refresh();
        }
        if (getSelection() == 0) {
            onSelected();
        } else {
            setCurrentItem(0);
        }
    }

    public void setStyle(WheelStyle style) {
        this.style = style;
        refresh();
    }

    public WheelStyle getStyle() {
        return style;
    }

    public int getSelection() {
        return getCurrentItem();
    }

    /** The listener is also told the item selected now, if there is one. */
    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
        if (!data.isEmpty()) {
            listener.onItemSelected(getSelection(), data.get(getSelection()));
        }
    }

    /** From now on, selecting an item fills wheel with the linked list of that item. */
    public void linkWheel(WheelView wheel) {
        linkedWheel = wheel;
    }

    /** The linked lists, keyed by the item's text (for the province wheel, the province name). */
    public void setLinkedData(HashMap<String, ? extends List<?>> linkedData) {
        this.linkedData = linkedData;
    }

    private void onSelected() {
        if (getSelection() >= data.size()) {
            return;
        }
        Object item = data.get(getSelection());
        if (linkedWheel != null && linkedData != null) {
            linkedWheel.setWheelData(linkedData.get(String.valueOf(item)));
        }
        if (listener != null) {
            listener.onItemSelected(getSelection(), item);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == WheelSkin.Holo && getChildCount() > 0) {
            View row = getChildAt(getChildCount() / 2);
            canvas.drawLine(0, row.getTop(), getWidth(), row.getTop(), linePaint);
            canvas.drawLine(0, row.getBottom(), getWidth(), row.getBottom(), linePaint);
        }
    }
}
