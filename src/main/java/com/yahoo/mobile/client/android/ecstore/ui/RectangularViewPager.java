/*
 * A StoViewPager whose height comes from its width and an aspect ratio, and which reports taps as
 * item clicks. The ratio is read from the aspect_ratio attribute of the StoRectangularFrameLayout
 * styleable and defaults to 1.0. init adds a touch listener that passes every event to a
 * DiscoveryPagerTapGestureDetector, with this view as the click target. onClick then gives the
 * current page position to the registered OnClickItemListener.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class RectangularViewPager extends StoViewPager implements View.OnClickListener {
    public interface OnClickItemListener {
        void onItemClick(int pos);
    }

    /**
     * Width divided by height; 1.0 makes the pager square.
     */
    private float mRatio = 1.0f;
    private OnClickItemListener mListener;

    public RectangularViewPager(Context context) {
        super(context);

        // Without attributes the ratio stays at its 1.0 default.
        init(context, null);
    }

    public RectangularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.StoRectangularFrameLayout, 0, 0);

            mRatio = a.getFloat(R.styleable.StoRectangularFrameLayout_aspect_ratio, mRatio);

            // Recycled once the single value has been read, as TypedArray requires.
            a.recycle();
        }

        final GestureDetector tapGestureDetector =
                new DiscoveryPagerTapGestureDetector(this.getContext(), this, this);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the pager still gets swipes; the
                // detector only watches.
                return false;
            }
        });
    }

    public float getRatio() {
        return mRatio;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // With no listener set, taps are ignored.
            mListener.onItemClick(getCurrentPosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager and its pages are measured at the ratio height: with a ratio of 1.5 and a
        // width of 900 px, the height becomes 600 px.
        int width = ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The fraction is dropped: a width of 1000 with a ratio of 3.0 gives 333.
        int height = (int) ((float) width / (float) mRatio);
        // Both specs are EXACTLY, so the pages are measured at the derived size too.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        // Set again after super, so the final size is exactly width by height.
        setMeasuredDimension(width, height);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }
}
