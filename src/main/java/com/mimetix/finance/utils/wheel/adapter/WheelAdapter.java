/*
 * Adapts a list of any item type to the wheel. Each row is a centred TextView, 40 dp high, whose
 * text size and selected colour come from the parent wheel's WheelStyle, with unselected rows
 * grey. The wheel supplies the list through setData and asks for rows through getItem.
 */
package com.mimetix.finance.utils.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimetix.finance.utils.wheel.widget.WheelView;
import com.mimetix.finance.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each item of a utils.wheel WheelView as a text row (the item's toString()), in the
 * wheel's WheelStyle.
 */
public class WheelAdapter<T> extends AbstractWheelTextAdapter {

    private List<T> data = new ArrayList<T>();

    public WheelAdapter(Context context) {
        super(context, 0, 0, 0, 0, 0);
    }

    public void setData(List<T> data) {
        // Stored as given, not copied.
        this.data = data;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Reuses a recycled row as a TextView; every row this adapter builds is one.
        TextView text = cachedView != null ? (TextView) cachedView : new TextView(context);
        // The parent must be the utils.wheel WheelView, for its selection and style; any other
        // parent fails the cast.
        WheelView wheel = (WheelView) parent;
        boolean selected = index == wheel.getSelection();
        text.setGravity(Gravity.CENTER);
        text.setHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        text.setText(getItemText(index));
        text.setTextSize(selected ? wheel.getStyle().selectedTextSize : wheel.getStyle().textSize);
        text.setTextColor(selected ? wheel.getStyle().selectedTextColor : Color.parseColor("#999999"));
        return text;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // String.valueOf turns a null item into the text "null" instead of throwing.
        return String.valueOf(data.get(index));
    }

    @Override
    public int getItemsCount() {
        return data.size();
    }
}
