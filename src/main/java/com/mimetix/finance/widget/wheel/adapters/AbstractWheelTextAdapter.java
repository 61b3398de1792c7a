package com.mimetix.finance.widget.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter that inflates an item layout and puts the item's text into its text view. The
 * item at currentItem gets selectedTextSize, the others normalTextSize (sp).
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private final int itemResource;
    private int itemTextResource;
    private final int currentItem;
    private final int selectedTextSize;
    private final int normalTextSize;
    private final ArrayList<View> textViews = new ArrayList<View>();

    /**
     * @param itemTextResource id of the text view in the item layout; 0 when the layout itself is
     *                         the text view
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
                                       int selectedTextSize, int normalTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
    }

    public void setItemTextResource(int id) {
        itemTextResource = id;
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        if (cachedView == null) {
            textViews.add(text);
        }
        text.setText(getItemText(index));
        text.setTextSize(index == currentItem ? selectedTextSize : normalTextSize);
        return view;
    }

    /** The text views of all items made so far. */
    public ArrayList<View> getItemTextViews() {
        return textViews;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
