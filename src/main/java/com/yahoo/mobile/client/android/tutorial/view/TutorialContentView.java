package com.yahoo.mobile.client.android.tutorial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import com.yahoo.mobile.client.android.tutorial.util.TutorialUtils;

/**
 * Full-size overlay that dims the screen, cuts a transparent circle at the highlight, and places
 * an arrow and tutorial view beside it.
 */
public class TutorialContentView extends FrameLayout {

    private final int DEFAULT_BACKGROUND_ALPHA = 125;
    private final int DEFAULT_HIGHLIGHT_RADIUS = 26;
    private final int DEFAULT_Y_MARGIN = 12;
    private final int DEFAULT_OVERLAY = 8;

    public static final int DEFAULT_SIDE_MARGIN = 16;

    private Context mContext;
    private View mTutorialView;
    private final ArrowView mArrowView;

    private final Paint mBackgroundPaint, mHighlightPaint;
    private float mHighlightRadius;
    private PointF mHighlightPointF;

    private int mArrowLeftMargin, mArrowRightMargin;
    private int mTutorialLeftMargin, mTutorialRightMargin;
    private int mShift, mOverlaySize;
    private final int mStatusBarHeight;

    public TutorialContentView(Context context) {
        this(context, null);
    }

    public TutorialContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // FrameLayout skips onDraw by default; the mask is drawn there, so drawing must be
        // enabled.
        setWillNotDraw(false);

        mContext = context;

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.BLACK);
        mBackgroundPaint.setAlpha(DEFAULT_BACKGROUND_ALPHA);

        mHighlightPaint = new Paint();
        mHighlightPaint.setAntiAlias(true);
        mHighlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Default 26dp radius until setHighlightRadius overrides it.
        mHighlightRadius = TutorialUtils.convertDpToPixel(DEFAULT_HIGHLIGHT_RADIUS, mContext);

        mArrowView = new ArrowView(context);

        mScreenWidth = TutorialUtils.getScreenWidth(context);
        mScreenHeight = TutorialUtils.getScreenHeight(context);

        mTutorialLeftMargin = mTutorialRightMargin =
                (int) TutorialUtils.convertDpToPixel(DEFAULT_SIDE_MARGIN, mContext);
        mShift = (int) TutorialUtils.convertDpToPixel(DEFAULT_Y_MARGIN, mContext);
        mOverlaySize = (int) TutorialUtils.convertDpToPixel(DEFAULT_OVERLAY, mContext);

        mStatusBarHeight = TutorialUtils.getStatusBarHeight(mContext);
    }

    private int mCanvasWidth, mCanvasHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mCanvasWidth = w;
        mCanvasHeight = h;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Children are removed so that the arrow and tutorial view can be added again on the next
        // attach without a duplicate parent.
        removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw background mask
        drawMaskBackground(canvas);

        super.onDraw(canvas);
    }

    /**
     * Draw background view.
     * @param canvas canvas to draw mask (semi-transparent background pic).
     */
    private void drawMaskBackground(Canvas canvas) {
        final int layerFlag = canvas.save();

        /*
         * draw background canvas
         */
        canvas.drawRect(0, 0, mCanvasWidth, mCanvasHeight, mBackgroundPaint);

        /*
         * draw transparent circle
         */
        if (mHighlightPointF != null) {
            // The highlight point is in window coordinates, while this view starts below the
            // status bar, so its height is subtracted.
            canvas.drawCircle(mHighlightPointF.x, mHighlightPointF.y - mStatusBarHeight,
                    mHighlightRadius, mHighlightPaint);
        }

        canvas.restoreToCount(layerFlag);
    }

    /**
     * Set the backgground color of arrow view of the tutorial.
     * @param color Color int.
     */
    public void setArrowColor(@ColorInt int color) {
        mArrowView.setArrowColor(color);
    }

    /**
     * Set the shader of arrow view. This can also support gradient color
     * @param shader Pre-defined Shader object.
     */
    public void setArrowShader(Shader shader) {
        mArrowView.setArrowShader(shader);
    }

    /**
     * Set the margins of arrow view. Only (left, right) margins will be applied.
     */
    public void setArrowSideMargins(int leftMargin, int rightMargin) {
        mArrowLeftMargin = leftMargin;
        mArrowRightMargin = rightMargin;
    }

    /**
     * Set the size(width, height) of the arrow view.
     */
    public void setArrowSize(int width, int height) {
        mArrowView.setSize(width, height);
    }

    /**
     * Set the position of highlight
     * @param point PointF of current highlight position. Status bar height will be omitted.
     */
    public void setHighlightPosition(PointF point) {
        mHighlightPointF = point;
    }

    /**
     * Set the highlight radius.
     * @param radius The radius(pixel) of circle highlight.
     */
    public void setHighlightRadius(int radius) {
        // Replaces the 26dp default and is used both for the drawn circle and for offsetting the
        // arrow.
        mHighlightRadius = radius;
    }

    /**
     * Set the overlap of arrow view and tutorial view.
     * @param overlay Overlap between tutorial view and arrow, in pixel.
     */
    public void setOverlaySize(int overlay) {
        mOverlaySize = overlay;
    }

    /**
     * Set the distance between highlight and arrow of the tutorial. Default is 12dp.
     */
    public void setShift(int shift) {
        mShift = shift;
    }

    /**
     * Set the margins between tutorial view and side. Default is 16dp. Only (left, right)
     * margins will be applied.
     */
    public void setTutorialSideMargins(int leftMargin, int rightMargin) {
        mTutorialLeftMargin = leftMargin;
        mTutorialRightMargin = rightMargin;
    }

    public View getTutorialView() {
        return mTutorialView;
    }

    /**
     * Set the tutorial view. This SHOULD be added for the tutorial content.
     * @param tutorialView SHOULD be an instance of TutorialView.
     */
    public void setTutorialView(View tutorialView) {
        mTutorialView = tutorialView;
    }

    /**
     * Update all the views shown in the TutorialContentView.
     */
    public void updateViews() {
        // Setters only store values; this call is what applies them. It requires both a tutorial
        // view and a highlight point, otherwise the overlay stays empty.
        removeAllViews();
        if (mTutorialView == null || mHighlightPointF == null) {
            return;
        }

        /*
         * add arrow view
         */
        mArrowView.setVisibility(View.INVISIBLE);
        // Kept invisible until margins are set, so it never shows in a wrong position.
        addView(mArrowView);

        // measure
        mArrowView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        LayoutParams arrowLayoutParams = (LayoutParams) mArrowView.getLayoutParams();
        arrowLayoutParams.gravity = Gravity.TOP;

        /*
         * add tutorial view
         */
        mTutorialView.setVisibility(View.INVISIBLE);
        addView(mTutorialView);

        LayoutParams tutorialParams = (LayoutParams) mTutorialView.getLayoutParams();
        tutorialParams.gravity = Gravity.TOP;

        // Highlight in the top half: arrow points up below the circle. E.g. y=300, status bar 50,
        // radius 60, shift 30 gives an arrow top of 340.
        if (mHighlightPointF.y <= mScreenHeight/2) { // place arrow and tutorialText below anchor
            mArrowView.setDirection(ArrowView.Direction.UP);
            arrowLayoutParams.setMargins(
                    (int) (mHighlightPointF.x - mArrowView.getMeasuredWidth() / 2 + mArrowLeftMargin),
                    (int) (mHighlightPointF.y - mStatusBarHeight + mHighlightRadius + mShift),
                    mArrowRightMargin,
                    0);
            tutorialParams.setMargins(
                    mTutorialLeftMargin,
                    arrowLayoutParams.topMargin + mArrowView.getMeasuredHeight() - mOverlaySize,
                    mTutorialRightMargin,
                    0);
        } else { // place arrow and tutorialText above anchor
            mArrowView.setDirection(ArrowView.Direction.DOWN);
            arrowLayoutParams.setMargins(
                    (int) (mHighlightPointF.x - mArrowView.getMeasuredWidth() / 2 + mArrowLeftMargin),
                    (int) (mHighlightPointF.y - mStatusBarHeight - mShift - mHighlightRadius - mArrowView.getMeasuredHeight()),
                    mArrowRightMargin,
                    0);

            // Only this branch measures the tutorial view, because its height is needed to place
            // it above the arrow.
            mTutorialView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tutorialParams.setMargins(
                    mTutorialLeftMargin,
                    arrowLayoutParams.topMargin - mTutorialView.getMeasuredHeight() + mOverlaySize,
                    mTutorialRightMargin,
                    0);
        }

        mArrowView.requestLayout();
        mTutorialView.requestLayout();

        // Shown only after both views have their final margins.
        mArrowView.setVisibility(View.VISIBLE);
        mTutorialView.setVisibility(View.VISIBLE);
    }

    private int mScreenWidth, mScreenHeight;

}
