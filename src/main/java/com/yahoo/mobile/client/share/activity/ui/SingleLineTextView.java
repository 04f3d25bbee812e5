/*
 * Keeps text on one line and, the first time a measure pass finds that line ellipsized, drops the
 * text size to the minTextSize attribute. Both constructors call applyAttributes, which sets
 * single-line mode and raises a smaller starting size to the minimum.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;

/**
 * <p>Basic TextView, enforces a single line status and allows scale down on ellipses.</p>
 */
public class SingleLineTextView extends TextView {
    
    /**
     * Set once an ellipsis is seen and never cleared here, so later text changes are not
     * rechecked.
     */
    private boolean mShrunk = false;
    private float mMinTextSize = 0;
    
    public SingleLineTextView(Context context) {
        super(context);
        applyAttributes(null);
    }
    
    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }
    
    private void applyAttributes(AttributeSet attrs) {
        
        setSingleLine();
        
        TypedArray a = getContext().obtainStyledAttributes(attrs, 
                R.styleable.SingleLineTextView, 0, 0);
        // A missing attribute keeps the default 0, which disables both the raise below and the
        // shrink in onMeasure.
        mMinTextSize = a.getDimension(R.styleable.SingleLineTextView_minTextSize, mMinTextSize);
        
        if (getTextSize() < mMinTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
        }
        
        a.recycle();
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if (mShrunk) {
            return;
        }

        final Layout layout = getLayout();

        if (null == layout) {
            // Too soon
            return;
        }

        int line = 0;
        final int ellipsisCount = layout.getEllipsisCount(line);
        // Example: a 16px label ellipsized with minTextSize 12px is reset to 12px; setTextSize
        // starts a new layout pass, where mShrunk stops a second shrink.
        if (ellipsisCount > 0) {
            
            if (mMinTextSize != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
            }
            
            mShrunk = true;
       }
        
    }
    
}
