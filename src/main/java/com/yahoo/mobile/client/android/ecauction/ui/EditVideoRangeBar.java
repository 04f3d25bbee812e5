/*
 * A RangeSeekBar over Long values. When mAvailableValues has entries, it snaps the reported min
 * and max selection to the nearest entry. It can also draw a white dot at a progress value clamped
 * to the selection. Touches pick the nearer thumb, or none when the touch is far from it.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;

public class EditVideoRangeBar extends RangeSeekBar<Long> {

    /**
     * Dot radius in dp, converted to pixels at each draw.
     */
    private static final int VIDEO_PROGRESS_ICON_SIZE = 4; // dp

    private ArrayList<Long> mAvailableValues;
    private float mPadding = 0;
    private Paint mPaint;

    private long mProgress = 0;
    private boolean mShowProgress = false;

    public EditVideoRangeBar(Context context) {
        super(context);
        init();
    }

    public EditVideoRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditVideoRangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 取得最接近元素
     *
     * @param arr 目標陣列
     * @param targetValue 目標值
     * @return 最接近元素
     */
    private long getClosestK( ArrayList< Long > arr, long targetValue ) {
        //已排序的陣列使用二分法找到最接近的值

        int l = 0, r = arr.size() - 1, m;

        // Assumes arr is sorted ascending. Each step compares element m with m+1 and moves right
        // when the right one is at least as close, so ties go to the larger value: for [0, 10, 20,
        // 30], target 14 returns 10 and target 15 returns 20.
        while ( l < r ) {

            m = ( l + r ) / 2;

            long midDiff = Math.abs( arr.get( m ) - targetValue );
            long rightDiff = Math.abs( arr.get( m + 1 ) - targetValue );
            if ( rightDiff <= midDiff ) {
                l = m + 1;
            } else {
                r = m;
            }
        }

        return arr.get( r );
    }

    private void init() {
        mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        mPaint.setAntiAlias( true );
        mPaint.setStrokeCap( Paint.Cap.ROUND );
        mPaint.setStyle( Paint.Style.FILL );
        mPaint.setStrokeWidth( 0 );
        mPaint.setColor( ContextCompat.getColor(getContext(), R.color.auc_white ) );
    }

    @Override
    public void drawProgressIndicator( Canvas canvas, float height ) {

        if ( mShowProgress ) {

            // The x position maps the progress through the normalized range to screen pixels; the
            // dot sits two pixels above the given height.
            canvas.drawCircle( normalizedToScreen( valueToNormalized( mProgress ) ), height - 2, ViewUtils.dpToPx(
                    getContext(), VIDEO_PROGRESS_ICON_SIZE ), mPaint );
        }
    }

    @Override
    protected Thumb evalPressedThumb( float touchX ) {

        Thumb result = null;
        // A tie in distance selects the MIN thumb.
        boolean closerToMax = Math.abs( touchX - normalizedToScreen( normalizedMinValue ) ) > Math
                .abs( touchX - normalizedToScreen( normalizedMaxValue ) );

        if ( closerToMax ) {
            result = Thumb.MAX;
        } else {
            result = Thumb.MIN;
        }

        // Returns null when the chosen thumb is too far from the touch. With thumbs at 200 and
        // 800, a touch at 280 picks MIN, while a touch at 450 is 250 pixels right of MIN and picks
        // none. Touches outside the pair always get the nearer thumb.
        return ( result == Thumb.MIN && touchX - normalizedToScreen( normalizedMinValue ) > 100 )
                || ( result == Thumb.MAX && touchX - normalizedToScreen( normalizedMaxValue ) < -100 ) ? null : result;
    }

    @Override
    protected float getPadding() {
        return mPadding;
    }

    @Override
    protected boolean isDrawThumbShadow() {
        return true;
    }

    public void setProgress( long newProgress ) {

        mProgress = newProgress;

        // Clamps between the unsnapped values from super, so the dot stays between the thumbs.
        mProgress = Math
                .min( Math.max( mProgress, super.getSelectedMinValue() ), super.getSelectedMaxValue() );

        invalidate();
    }

    /**
     * Only stored and then returned by getPadding; there is no invalidate here.
     */
    public void setSidePadding( float padding ) {
        mPadding = padding;
    }

    public void showProgress( boolean show ) {

        mShowProgress = show;

        invalidate();
    }

    @Override
    public Long getSelectedMaxValue() {

        Long result = super.getSelectedMaxValue();

        // Snapping is skipped when the list is empty, so getClosestK never receives an empty list.
        if ( !ArrayUtils.isEmpty( mAvailableValues ) ) {
            result = getClosestK( mAvailableValues, result );
        }

        return result;
    }

    @Override
    public Long getSelectedMinValue() {

        Long result = super.getSelectedMinValue();

        if ( !ArrayUtils.isEmpty( mAvailableValues ) ) {
            result = getClosestK( mAvailableValues, result );
        }

        return result;
    }
}
