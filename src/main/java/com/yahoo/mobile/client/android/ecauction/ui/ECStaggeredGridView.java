/*
 * A StaggeredGridView subclass that forwards the three constructors unchanged. It declares
 * fillGap, findMotionRow and setSelectionInt, each of which throws AbstractMethodError when
 * called.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

public class ECStaggeredGridView extends StaggeredGridView {

    public ECStaggeredGridView(Context context) {
        super(context);
        
    }

    public ECStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public ECStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }

    protected void fillGap(boolean left) {
        throw new AbstractMethodError();        
    }


    protected int findMotionRow(int y) {
        throw new AbstractMethodError();        
    }
    
    protected void setSelectionInt(int position) {
        throw new AbstractMethodError();
    }
    
}
