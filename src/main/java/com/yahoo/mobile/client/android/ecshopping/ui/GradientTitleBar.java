/*
 * Paints a title bar whose background is a left-to-right two-color gradient, clipped to an outline
 * with rounded top corners, with a filled band in the mask color over its right side. init reads
 * the radius, colors, slope and extra space from attributes. addView records the child whose
 * GradientTitleBar.LayoutParams are flagged as mask anchor. onLayout rebuilds the outline path and
 * the mask path from the current size and that child's left edge. draw clips everything to the
 * outline, and onDraw paints the mask path after the superclass drawing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Title bar with a left-to-right gradient background, rounded top corners and a sloped mask
 * drawn from the mask anchor child to the right edge.
 */
public class GradientTitleBar extends ConstraintLayout {
    /**
     * Radius in pixels for both top corners; 0 gives square corners.
     */
    private float mTopRadius;
    /**
     * Non-negative divisor: height / slope is how far left the mask's bottom edge sits from its
     * top edge; 0 gives a vertical edge.
     */
    private int mMaskSlope;
    /**
     * Extra pixels the mask starts to the left of the anchor's margin edge.
     */
    private int mMaskExtraSpace;

    /**
     * These initializers are replaced in init, which every constructor calls.
     */
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    private Path mMaskPath = new Path();
    private RectF mRadiusRect = new RectF();

    /**
     * Child flagged as mask anchor; a later anchor replaces an earlier one, and onLayout may swap
     * in a visible anchor.
     */
    private View mDivider;

    public GradientTitleBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute; the array must be recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTitleBar, defStyle, 0);

        mTopRadius = a.getDimension(R.styleable.GradientTitleBar_topRadius, 0);
        int startColor = a.getColor(R.styleable.GradientTitleBar_startColor, Color.BLACK);
        int endColor = a.getColor(R.styleable.GradientTitleBar_endColor, Color.WHITE);
        int maskColor = a.getColor(R.styleable.GradientTitleBar_maskColor, Color.DKGRAY);
        // The absolute value makes a negative slope behave like the positive one.
        mMaskSlope = Math.abs(a.getInt(R.styleable.GradientTitleBar_maskSlope, 0));
        mMaskExtraSpace = a.getDimensionPixelOffset(R.styleable.GradientTitleBar_maskExtraSpace, 0);

        a.recycle();

        // Replaces any background the superclass constructor applied from XML.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {startColor, endColor});

        setBackground(gradientDrawable);

        mPaint = new Paint();
        mPaint.setColor(maskColor);

        mPath = new Path();
        mMaskPath = new Path();
        mRadiusRect = new RectF();
    }

    public GradientTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GradientTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Only params of this class can carry the anchor flag; it checks the params object passed to
     * addView, and non-anchor children leave mDivider as it was.
     */
    private void relocationChild(View child, ViewGroup.LayoutParams layoutParams) {
        if (!(layoutParams instanceof LayoutParams)) {
            return;
        }
        LayoutParams params = (LayoutParams) layoutParams;
        if (params.isMaskAnchor()) {
            mDivider = child;
            return;
        }
    }

    @Override
    public void addView(@NonNull View child, int index, @Nullable ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        relocationChild(child, params);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw applies the rounded outline to the background, onDraw and the
        // children alike.
        canvas.clipPath(mPath);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mMaskPath, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mPath.reset();
        mMaskPath.reset();
        // Trace for width 300, height 100, radius 10: arc in (0,0,20,20) from (0,10) to (10,0),
        // the second arcTo joins a line to (290,0) and arcs to (300,10), then edges go to
        // (300,100), (0,100) and back up to (0,10).
        mRadiusRect.set(0, 0, mTopRadius * 2, mTopRadius * 2);
        mPath.arcTo(mRadiusRect, 180, 90);
        mRadiusRect.set(getWidth() - mTopRadius * 2, 0, getWidth(), mTopRadius * 2);
        mPath.arcTo(mRadiusRect, 270, 90);
        mPath.rLineTo(0, getHeight() - mTopRadius);
        mPath.rLineTo(-getWidth(),0 );
        mPath.rLineTo(0, -(getHeight() - mTopRadius));

        // With no anchor, the mask path stays empty and nothing is painted over the gradient.
        if (mDivider == null) {
            return;
        }

        // Scans all children, so the last visible anchor wins; if none is visible, mDivider stays
        // hidden and the mask is skipped.
        if (mDivider.getVisibility() != VISIBLE) {
            //search it
            for (int i=0;i< getChildCount();++i) {
                View v = getChildAt(i);
                if (v.getVisibility() != VISIBLE) {
                    continue;
                }
                if (!(v.getLayoutParams() instanceof LayoutParams)) {
                    continue;
                }
                if (((LayoutParams)getChildAt(i).getLayoutParams()).isMaskAnchor()) {
                    mDivider = v;
                }
            }
        }

        if (mDivider.getVisibility() == VISIBLE) {
            // The cast relies on mDivider having been picked only from children whose params are
            // this class.
            LayoutParams params = (LayoutParams) mDivider.getLayoutParams();
            // mask start at divider position
            int startPosition = mDivider.getLeft() - params.getMarginStart() - mMaskExtraSpace;
            // mask end at bottom line
            int endPosition = startPosition - (mMaskSlope == 0 ? mMaskSlope : getHeight() / mMaskSlope);
            // The quadrilateral (start,0), (width,0), (width,height), (end,height) is closed
            // implicitly when it is filled.
            mMaskPath.moveTo(startPosition, 0);
            mMaskPath.lineTo(getWidth(), 0);
            mMaskPath.rLineTo(0, getHeight());
            mMaskPath.lineTo(endPosition, getHeight());
        }
    }

    /**
     * Changes the mask color only; the gradient colors are fixed once init runs.
     */
    public void setMaskColor(@ColorInt @NonNull int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes ViewGroup convert them through generateLayoutParams.
        return p instanceof LayoutParams;
    }

    /**
     * Adds the mask-anchor flag; only the XML and copy constructors set it, the others leave it
     * false.
     */
    public static class LayoutParams extends ConstraintLayout.LayoutParams {
        private boolean mMaskAnchor;
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
        public LayoutParams(int width, int height) {
            super(width, height);
        }
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Reads from the same styleable as the view's own attributes.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTitleBar);

            mMaskAnchor = a.getBoolean(R.styleable.GradientTitleBar_maskAnchor, false);

            a.recycle();
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            mMaskAnchor = source.mMaskAnchor;
        }

        public boolean isMaskAnchor() {
            return mMaskAnchor;
        }
    }
}
