/*
 * Fixes the seek bar to Integer values from 0 to 100000, the max at which the parent appends a
 * plus sign to the max price label.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalRangeSeekBarInt extends VerticalRangeSeekBar<Integer> {
	
	public VerticalRangeSeekBarInt(Context context) { 
		super(0, 100000, context);
    } 

	public VerticalRangeSeekBarInt(Context context, AttributeSet attrs) { 
		super(0, 100000, context, attrs);
	} 
	
	public VerticalRangeSeekBarInt(Context context, AttributeSet attrs, int defStyle) { 
		super(0, 100000, context, attrs, defStyle); 
    } 

}
