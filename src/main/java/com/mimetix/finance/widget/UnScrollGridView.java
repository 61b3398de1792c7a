/*
 * A GridView that measures at the full height of all its items, so it can sit inside a scrolling
 * parent without its own scrolling.
 */
package com.mimetix.finance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnScrollGridView extends GridView {  

	public UnScrollGridView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    } 
  
    /**
     * A measure spec keeps its mode in the top two bits. The size therefore has to fit the lower
     * bits, and Integer.MAX_VALUE >> 2 (536870911) is the largest value used safely.
     */
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        // 高度按AT_MOST最大值测量，使全部条目展开
        int expandSpec = MeasureSpec.makeMeasureSpec( 
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); 
        super.onMeasure(widthMeasureSpec, expandSpec); 
        
    } 
  
  
}
