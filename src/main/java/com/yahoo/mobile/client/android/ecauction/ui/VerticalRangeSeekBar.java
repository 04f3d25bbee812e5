/*
 * Draws a vertical two-thumb range selector and turns touch drags into a selected minimum and
 * maximum. A touch's y goes through pixToNormal into a 0..1 position. denormalizeYValue squares
 * that position and scales it by the absolute max. setSelectedMinValue or setSelectedMaxValue then
 * store both the typed value and the normalized position, which onDraw and normalizedToPixel use
 * to place the thumbs, the fill and the price labels. Positions grow downward, so the min thumb
 * sits above the max thumb. The listener hears about changes on every release and, optionally,
 * while dragging.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecauction.R;

import java.math.BigDecimal;

/**
 * Widget that lets users select a minimum and maximum value on a given underlying {@link Number} value interval.
 * T specifies the Number Type of the interval.
 */
public class VerticalRangeSeekBar<T extends Number> extends ImageView {
    public static final int DEFAULT_COLOR = Color.argb(255, 51, 181, 229);

    /**
     * Shared by all drawing steps. Each step sets its own color, and the label helpers also change
     * text size and alignment, so any new step must set every paint property it relies on.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    /**
     * Reused by onDraw: it first holds the full track, then only its top and bottom are narrowed
     * to the thumbs for the fill.
     */
    private RectF rect = new RectF();

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return selectedMinValue;
    }

    /**
     * Stores the normalized position first, then the typed value. With a zero absolute range the
     * position becomes 0, or the max position if that is lower. Otherwise it is normalize(value),
     * capped at the max thumb and clamped to 0..1. The typed value is capped at the selected max
     * by comparing int values. Example on 0..100000 with the max thumb at 0.5 (25000): a value of
     * 40000 normalizes to about 0.632, is capped to 0.5, and is stored as 25000.
     */
    public void setSelectedMinValue(T value) {
        if (0 == (absoluteMaxValueInternal - absoluteMinValueInternal)) {
            normalizedThumbValueMin = Math.max(0d, Math.min(1d, Math.min(0d, normalizedThumbValueMax)));
        }
        else {
            normalizedThumbValueMin = Math.max(0d, Math.min(1d, Math.min(normalize(value), normalizedThumbValueMax)));
        }

        // the selected min never exceeds the selected max
        if( selectedMaxValue != null && selectedMaxValue.intValue() <  value.intValue()) {
            value = selectedMaxValue;
        }
        this.selectedMinValue = value;
        invalidate();
    }

    public T getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * Mirrors the min setter. A value at or above the absolute max puts the thumb at the bottom
     * (position 1). Otherwise the position is normalize(value), raised to at least the min thumb's
     * position, and the typed value is raised to the selected min by int comparison. Example on
     * 0..100000 with the min at 10000 (about 0.316): 6400 normalizes to about 0.253, is raised to
     * 0.316, and is stored as 10000.
     */
    public void setSelectedMaxValue(T value) {

        if (absoluteMaxValueInternal <= value.doubleValue()) {
            normalizedThumbValueMax = Math.max(0d, Math.min(1d, Math.max(1d, normalizedThumbValueMin)));
        }
        else {
            normalizedThumbValueMax = Math.max(0d, Math.min(1d, Math.max(normalize(value), normalizedThumbValueMin)));
        }

        if(selectedMinValue != null && selectedMinValue.intValue() > value.intValue()) {
            value = selectedMinValue;
        }
        this.selectedMaxValue = value;
        invalidate();
    }

    /**
     * Whether to notify the absolute min/max value listener during dragging.
     */
    private boolean isNotifyWhileDragging = false;
    /**
     * These initializers read resources during instance initialization, which runs after the
     * ImageView constructor has returned, so getContext() is already available.
     */
    private final float THUMB_DIAMETER = getContext().getResources().getDimension(R.dimen.seekbar_thumb_diameter);
    private final float LINE_WEIGHT = getContext().getResources().getDimension(R.dimen.common_margin_xs);
    private final float PADDING_TOP_BOTTOM =
            getContext().getResources().getDimension(R.dimen.common_padding_l);
    /**
     * Used both as the corner radius of the label boxes and as their horizontal padding around the
     * text; SIZE_MARGIN adds pixels below the text.
     */
    private final float ROUND_RECT_RADIUS = 32f;
    private final float SIZE_MARGIN = 5f;

    protected T absoluteMinValue, absoluteMaxValue,
    			selectedMinValue, selectedMaxValue = null;
    /**
     * Double copies of the bounds used by the conversions; normalize and denormalizeYValue scale
     * against the max only.
     */
    protected double absoluteMinValueInternal, absoluteMaxValueInternal;
    /**
     * Thumb positions in 0..1, with 0 at the top of the track; the setters keep min at or above
     * max in pixel order (min position never greater than max).
     */
    protected double normalizedThumbValueMin = 0.0d, normalizedThumbValueMax = 1.0d, normalizedAbsWaveMax = 0.75d;

    private NumberType numberType;

    private OnRangeSeekBarChangeListener<T> listener;

    /**
     * Y of the active pointer when it went down, used as the origin for the touch-slop check in
     * ACTION_MOVE.
     */
    private float pressedDownY;
    // 255 marks that no pointer is active yet
    private int activePointerId = 255;
    /**
     * Drag-in-progress flag. It is set when a thumb is grabbed or the slop is exceeded; it makes
     * moves track the thumb and makes release clear the pressed state.
     */
    private boolean shouldActionUpClear;
    /**
     * Thumb being dragged, or null when idle; onDraw draws that thumb's label in the larger style.
     */
    private Thumb pressedThumb = null;
    
    protected double normalizedAbsWaveMinVal;
    
    /**
     * Distance in pixels a pointer must travel before a move counts as a drag when no drag is
     * active.
     */
    private int mScaledTouchSlop;

    /**
     * Instantiates a new RangeSeekBar.
     */
    public VerticalRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context)
            throws IllegalArgumentException {
        super(context);
        // initValues throws IllegalArgumentException for Number classes that NumberType does not
        // list.
        initValues(absoluteMinValue, absoluteMaxValue);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();
    }

    /**
     * Instantiates a new RangeSeekBar.
     */
    public VerticalRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context, AttributeSet attrs)
            throws IllegalArgumentException {
        super(context, attrs);
        initValues(absoluteMinValue, absoluteMaxValue);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();
    }

    /**
     * Instantiates a new RangeSeekBar.
     */
    public VerticalRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context, AttributeSet attrs,
            int defStyle) throws IllegalArgumentException {
        super(context, attrs, defStyle);
        initValues(absoluteMinValue, absoluteMaxValue);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();
    }

    private void initValues(T absoluteMinValue, T absoluteMaxValue) {
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinValueInternal = this.absoluteMinValue.doubleValue();
        absoluteMaxValueInternal = this.absoluteMaxValue.doubleValue();
        // The value one quarter of the range above the absolute min, from 1 -
        // normalizedAbsWaveMax; for 0..100000 it is 25000.
        normalizedAbsWaveMinVal = absoluteMinValueInternal + (absoluteMaxValueInternal - absoluteMinValueInternal) * (1 - normalizedAbsWaveMax);
        // The min value's class decides which boxed type denormalizeYValue creates.
        numberType = NumberType.forNumber(absoluteMinValue);
    }

    private void initTouchSlop() {
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    
    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     */
    public void setNotifyWhileDragging(boolean value) {
        this.isNotifyWhileDragging = value;
    }

    /**
     * Binds with the OnRangeSeekBarChangeListener
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets a disabled bar pass the touch on.
        if (!isEnabled()) {
            return false;
        }

        // Masking drops the pointer-index bits so multi-touch actions match these cases.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
        	activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
            
            final int pointerIndex = ev.findPointerIndex(activePointerId);
            pressedDownY = ev.getY(pointerIndex);

            final float touchX = ev.getX(pointerIndex);
            // The thumb boundary runs from the max thumb's y at the left edge to the min thumb's y
            // at the right edge, and touches above it pick MIN. Example: with thumbs at y 100 and
            // 300 and a touch in the horizontal middle, the boundary is 200, so y 150 picks MIN
            // and y 250 picks MAX.
            final float thumbY = normalizedToPixel(normalizedThumbValueMax);
            final float thumbYMin = normalizedToPixel(normalizedThumbValueMin);

            // pick the thumb by the side of the line through both thumbs the touch falls on
            pressedThumb = touchX * ((thumbY - thumbYMin) / getWidth()) - (thumbY - pressedDownY) < 0 ? Thumb.MIN : Thumb.MAX;
            if (pressedThumb == null) {
                return super.onTouchEvent(ev);
            }
            setPressed(true);
            invalidate();
            shouldActionUpClear = true;
            // The chosen thumb jumps to the touch point right away, before any movement.
            trackTouchEvent(ev);
            // Keeps scrolling parents from taking over the rest of the gesture.
            attemptClaimDrag();  
            break;
        }
        case MotionEvent.ACTION_UP:
            // Both branches apply the release position once with the drag flag set and then clear
            // it; only the first also clears the pressed state.
            if (shouldActionUpClear) {
                trackTouchEvent(ev);
                shouldActionUpClear = false;

                setPressed(false);
            }
            else {
                shouldActionUpClear = true;
                trackTouchEvent(ev);

                shouldActionUpClear = false;
            }
            
            pressedThumb = null;
            invalidate();
            // Fires on every release, even when the thumb did not move.
            if (listener != null) {
                listener.onValuesChanged(getSelectedMinValue(), getSelectedMaxValue());
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves are ignored unless a thumb was chosen on ACTION_DOWN.
            if (pressedThumb != null) {
                
                if (shouldActionUpClear) {
                    trackTouchEvent(ev);
                }
                else {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    final float y = ev.getY(pointerIndex);
                    // Without an active drag, tracking starts only once the pointer has travelled
                    // beyond the slop from pressedDownY.
                    if (Math.abs(y - pressedDownY) > mScaledTouchSlop) {
                        setPressed(true);
                        invalidate();
                        shouldActionUpClear = true;
                        trackTouchEvent(ev);
                        attemptClaimDrag();
                    }
                }
                
                if (isNotifyWhileDragging && listener != null) {
                    listener.onValuesChanged(getSelectedMinValue(), getSelectedMaxValue());
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // Cancel ends the drag without notifying the listener.
            if (shouldActionUpClear) {
                shouldActionUpClear = false;
                setPressed(false);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_POINTER_DOWN: {
        	// The newest pointer takes over and its y becomes the new slop origin; the thumb is
        	// not chosen again.
        	final int pointerCountPressed = ev.getPointerCount() - 1;
            pressedDownY = ev.getY(pointerCountPressed);
            activePointerId = ev.getPointerId(pointerCountPressed);
            invalidate();
            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            invalidate();
            break;
        default:
        	break;
        }   // action end
        return true;
    }

    private final void onSecondaryPointerUp(MotionEvent ev) {
        // Extracts the index of the pointer that went up from the packed action value.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Built for two pointers: lifting index 0 hands over to index 1, and lifting any other
            // index hands over to index 0.
            pressedDownY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        // Only y matters. pixToNormal clamps it to 0..1, denormalizeYValue squares and scales it,
        // and the thumb's setter enforces ordering. Example with height 1000 and 50 px padding: y
        // 500 gives 0.5, which becomes 25000 of 100000.
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float progressY = event.getY(pointerIndex);

        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(pixToNormal(progressY));
        }
        else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(pixToNormal(progressY));
        }
    }

    /**
     * Tries to claim the user's drag motion, and requests disallowing any ancestors from stealing events in the drag.
     */
    private void attemptClaimDrag() {
        // Without a parent there is nothing to stop intercepting.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	 // Draw the width as THUMB_DIAMETER
        int width = (int) THUMB_DIAMETER; 
        // The width is at least one thumb diameter, and widens to any specified size that is
        // larger.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
        	width = Math.max(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        // Draw the height as the given size 
        int height = MeasureSpec.UNSPECIFIED == MeasureSpec.getMode(heightMeasureSpec) ?
                200 : MeasureSpec.getSize(heightMeasureSpec);
        // The height falls back to 200 px when unconstrained.
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Both selected values must be set before the first draw, because the label code reads
        // their int values.
        super.onDraw(canvas);
        
        //Draw Bar
        rect.set(
                getWidth() / 2f - LINE_WEIGHT * 0.5f,
                PADDING_TOP_BOTTOM,
                getWidth() / 2f + LINE_WEIGHT * 0.5f,
                getHeight() - PADDING_TOP_BOTTOM
        );
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.filter_pricebar_bg));
        paint.setAntiAlias(true);
        canvas.drawRect(rect, paint);   
        
        //draw scale bar
        rect.top = normalizedToPixel(normalizedThumbValueMin); 
        // Only top and bottom change, so the fill between the thumbs keeps the track's horizontal
        // bounds.
        rect.bottom = normalizedToPixel(normalizedThumbValueMax);
        paint.setColor(getContext().getResources().getColor(R.color.seekbar_green));
        canvas.drawRect(rect, paint);

        //draw thumb(endpoint)
        drawThumb(normalizedToPixel(normalizedThumbValueMin), canvas);
        drawThumb(normalizedToPixel(normalizedThumbValueMax), canvas);
        
        // price label strings
        String lableValueMax = String.format(getContext().getResources().getString(R.string.filterdlg_price),
                Integer.valueOf(getSelectedMaxValue().intValue()));
        // Only an exact max of 100000 gets a plus sign appended to the format string.
        if( getSelectedMaxValue().intValue() == 100000 ) {
            lableValueMax = String.format(
                                getContext().getResources().getString(R.string.filterdlg_price) + "+",
                                Integer.valueOf(getSelectedMaxValue().intValue())
                            );
        }
        // Despite the names, these are y baselines placed a little below each thumb's center: 0.3
        // and 0.25 of the thumb diameter.
        final float lableXMax = normalizedToPixel(normalizedThumbValueMax) + THUMB_DIAMETER * 0.6f / 2; 
        final String lableValueMin = String.format(
                        getContext().getResources().getString(R.string.filterdlg_price),
                        Integer.valueOf(getSelectedMinValue().intValue())
                     );
        final float lableXMin = normalizedToPixel(normalizedThumbValueMin) + THUMB_DIAMETER * 0.5f / 2; 
        
        // Each label anchor sits one large price font size beyond the thumb's edge: left of it for
        // the min label and right of it for the max label.
        final float widhtHint = getWidth()/2f - THUMB_DIAMETER * 0.5f;
        final float widhtHintLeft = widhtHint 
        							- getContext().getResources().getDimensionPixelSize(R.dimen.large_font_size_price);
        final float widhtHintRight = getWidth()/2f + THUMB_DIAMETER * 0.5f
        							+ getContext().getResources().getDimensionPixelSize(R.dimen.large_font_size_price);
        
        // draw values string
        if (pressedThumb == null) {
        	// With no thumb held both labels use the small style; otherwise the held thumb's label
        	// is drawn large.
        	drawPriceLabel(canvas, lableValueMax, widhtHintRight, lableXMax, false);
        	drawPriceLabel(canvas, lableValueMin, widhtHintLeft,  lableXMin, true);
        }
        else
        if (Thumb.MIN.equals(pressedThumb)) {
        	drawPriceLabel(canvas, lableValueMax, widhtHintRight, lableXMax, false);
        	// draw value-label as bubble
        	drawPriceLabelLarge(canvas, lableValueMin, widhtHintLeft,  lableXMin, true);
        }
        else
        if (Thumb.MAX.equals(pressedThumb)) {
        	// draw value-label as bubble
        	drawPriceLabelLarge(canvas, lableValueMax, widhtHintRight, lableXMax, false);
        	drawPriceLabel(canvas, lableValueMin, widhtHintLeft,  lableXMin, true);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the normalized positions are saved; the typed selected values are not.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedThumbValueMin);
        bundle.putDouble("MAX", normalizedThumbValueMax);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel)  {
        // The cast expects the Bundle built by onSaveInstanceState.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedThumbValueMin = bundle.getDouble("MIN");
        normalizedThumbValueMax = bundle.getDouble("MAX");
    }

    /**
     * Draws the thumb on the specified y-coordinate.
     */
    private void drawThumb(float y, Canvas canvas) {
    	// The radius is truncated to whole pixels; the circle is centered horizontally and filled
    	// with the style onDraw set earlier.
    	int radius = (int)(0.5*THUMB_DIAMETER);
    	
        paint.setColor(getContext().getResources().getColor(R.color.auc_green));
        canvas.drawCircle(getWidth() / 2f, y, radius, paint);
    }
    
    /**
     * Same box and text layout as drawPriceLabel but with larger text, used for the label of the
     * thumb being dragged.
     */
    private void drawPriceLabelLarge(
            Canvas canvas, 
            String priceLabel, 
            float hint, 
            float hintY, 
            boolean isMinValue) {
    	
	final float roundedRectMargin = ROUND_RECT_RADIUS;

		paint.setTextSize(
				getContext().getResources().getDimension(R.dimen.text_size_19));
		paint.setColor(getContext().getResources().getColor(R.color.auc_green));
		
		Rect boundsYValue = new Rect();
		// Bounds are measured after the text size is set, so the box fits the text as it will be
		// drawn.
		paint.getTextBounds(priceLabel, 0, priceLabel.length(), boundsYValue);
		
		RectF rect = new RectF();

		if( isMinValue ) { 
			rect.left = hint - boundsYValue.width() - roundedRectMargin;
		} else {
			rect.left = hint - roundedRectMargin;
		} 
		
		rect.top = hintY - boundsYValue.height() - boundsYValue.height() / 2f;
		
		if( isMinValue ) {
			rect.right = hint + roundedRectMargin;
		} else {
			rect.right = hint + roundedRectMargin + boundsYValue.width();
		}
		
		rect.bottom = hintY + boundsYValue.height() / 2f + SIZE_MARGIN;

		canvas.drawRoundRect(rect, roundedRectMargin, roundedRectMargin, paint);
		
		paint.setColor(getContext().getResources().getColor(R.color.white));
		if( isMinValue ) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}
		canvas.drawText(priceLabel, hint, hintY, paint);    
    }
    
    /**
     * Draws a rounded green box with white text anchored at (hint, hintY). Min labels grow
     * leftward with right-aligned text, and max labels grow rightward with left-aligned text. The
     * box starts 1.5 text heights above the baseline and ends half a text height plus SIZE_MARGIN
     * below it.
     */
    private void drawPriceLabel(
    		Canvas canvas, 
			String priceLabel, 
			float hint, 
			float hintY, 
			boolean isMinValue) {

    	final float roundedRectMargin = ROUND_RECT_RADIUS;
			
		paint.setTextSize(
				getContext().getResources().getDimension(R.dimen.item_spec_fontsize));
		paint.setColor(getContext().getResources().getColor(R.color.auc_green));
		
		Rect boundsYValue = new Rect();
		paint.getTextBounds(priceLabel, 0, priceLabel.length(), boundsYValue);
		
		RectF rect = new RectF();
		
		if( isMinValue ) {
			// Example: an 80x20 px min label anchored at x 100 gets a box from x -12 to 132 and
			// from hintY-30 to hintY+15.
			rect.left = hint - boundsYValue.width() - roundedRectMargin;
		} else {
			rect.left = hint - roundedRectMargin;
		}
	    
		rect.top = hintY - boundsYValue.height() - boundsYValue.height() / 2f;
		
		if( isMinValue ) {
			rect.right = hint + roundedRectMargin;
		} else {
		    rect.right = hint + roundedRectMargin + boundsYValue.width();
		}
		
		rect.bottom = hintY + boundsYValue.height() / 2f + SIZE_MARGIN;
	
		canvas.drawRoundRect(rect, roundedRectMargin, roundedRectMargin, paint);
		
		paint.setColor(getContext().getResources().getColor(R.color.white));
		if( isMinValue ) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}
		canvas.drawText(priceLabel, hint, hintY, paint);    
    }

    /**
     * Sets the min value from a normalized value; the View gets invalidated.
     * 
     * @param value
     *            The new normalized min value to set.
     */
    public void setNormalizedMinValue(double value) {
        // The position round-trips through the typed value, because the setter normalizes the
        // truncated result again.
        setSelectedMinValue(denormalizeYValue(value));
    }

    /**
     * Sets the max value from a normalized value; the View gets invalidated.
     * 
     * @param value
     *            The new normalized max value to set.
     */
    public void setNormalizedMaxValue(double value) {
        setSelectedMaxValue(denormalizeYValue(value));
    }

    /**
     * Converts an normalized y-coordinate on the view into a real data y-coordinate.
     * 
     * @param value
     *            The normalized y-coordinate.
     * @return The real data y-coordinate.
     */
    @SuppressWarnings("unchecked")
	private T denormalizeYValue(double value) {
        // The scale is quadratic and starts at zero: on 0..100000, position 0.1 gives 1000 and 0.5
        // gives 25000. The absolute min is not used here. Integral types truncate toward zero.
        switch (numberType) {
        case LONG:
            return (T) new Long((long) (value * value * absoluteMaxValueInternal));
        case DOUBLE:
            return (T) new Double(value * value * absoluteMaxValueInternal);
        case INTEGER:
            return (T) new Integer((int) (value * value * absoluteMaxValueInternal));
        case FLOAT:
            return (T) new Float(value * value * absoluteMaxValueInternal);
        case SHORT:
            return (T) new Short((short) (value * value * absoluteMaxValueInternal));
        case BYTE:
            // The narrowing cast wraps for results above 127.
            return (T) new Byte((byte) (value * value * absoluteMaxValueInternal));
        case BIG_DECIMAL:
            return (T) new BigDecimal(value * value * absoluteMaxValueInternal);
        default:
            // Reached only if NumberType gains a constant that this switch does not handle.
            throw new InstantiationError("can't convert " + numberType + " to a Number object");
        }
    }

    /**
     * Converts a real data y-coordinate into a normalized y-coordinate.
     * 
     * @param value
     *            The real data y-coordinate.
     * @return The normalized y-coordinate.
     */
    private double normalize(T value) {
    	// The inverse of denormalizeYValue: sqrt(value / max), so 25000 of 100000 gives 0.5. A
    	// zero range gives 0, and a zero max with a nonzero range gives 1.
    	double rtn = 0;
        if (0 != absoluteMaxValueInternal - absoluteMinValueInternal) {
        	
        	if (absoluteMaxValueInternal == 0) {
        		rtn = 1;
        	} else {
        		rtn = Math.sqrt(value.doubleValue() / absoluteMaxValueInternal);
        	}
        }
        return rtn;
    }

    /**
     * Converts a normalized y-coordinate into a y-pixel y-coordinate.
     * 
     * @param value
     *            The normalized y-coordinate.
     * @return The y-pixel y-coordinate.
     */
    private float normalizedToPixel(double value) {
        // Example with height 1000 and 50 px padding: position 0.25 maps to 50 + 900 * 0.25 = 275.
        return (float) (PADDING_TOP_BOTTOM + (getHeight() - 2 * PADDING_TOP_BOTTOM) * (value));
    }

    private double pixToNormal(float pixelVal) {
    	final int h = getHeight();
    	// A view no taller than its two paddings, for example before layout, maps every touch to 0
    	// instead of dividing by zero or a negative height.
    	if (h <= PADDING_TOP_BOTTOM * 2) {
    		return 0f;
    	}
    	else {
			// Touches in the padding clamp to the ends: y 20 gives 0 and y 990 gives 1 for the
			// example sizes above.
			return Math.min(1f, Math.max(0, (pixelVal - PADDING_TOP_BOTTOM) / (h - PADDING_TOP_BOTTOM * 2)));
    	}
    }

    public static interface OnRangeSeekBarChangeListener<T> {
        /**
         * Receives the typed selected values, not the normalized positions.
         */
        public void onValuesChanged(
						        T minValue, 
						        T maxValue);
    }

    private enum Thumb {
        MIN, MAX
    }

    ;

    /**
     * Utility enumeration used to convert between Numbers and doubles.
     */
    private enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        /**
         * The checks go in a fixed order, and any other Number class throws
         * IllegalArgumentException. A null value passes every check and then throws
         * NullPointerException at getClass.
         */
        public static <E extends Number> NumberType forNumber(E value) throws IllegalArgumentException {
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Double) {
                return DOUBLE;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            if (value instanceof Float) {
                return FLOAT;
            }
            if (value instanceof Short) {
                return SHORT;
            }
            if (value instanceof Byte) {
                return BYTE;
            }
            if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }
    }
}
