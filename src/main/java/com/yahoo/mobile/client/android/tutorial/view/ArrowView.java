/*
 * Draws a filled triangle with rounded corners, pointing up or down, sized exactly to its
 * configured width and height. The setters change color, shader, direction or size and rebuild the
 * path through update, which also runs on attach. onDraw only paints the cached path, so nothing
 * is drawn before the first update.
 */
package com.yahoo.mobile.client.android.tutorial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.yahoo.mobile.client.android.tutorial.util.TutorialUtils;

public class ArrowView extends View {

    /**
     * The corner radius goes straight to CornerPathEffect in pixels, while DEFAULT_SIZE is in dp
     * and is converted in the constructor (24dp at density 2 gives 48px).
     */
    private final float DEFAULT_CORNER_RADIUS = 10;
    private final int DEFAULT_SIZE = 24;

    private @ColorInt int mColor = Color.WHITE;
    private Shader mShader;
    private Direction mDirection = Direction.UP;

    private int mWidth, mHeight;

    private Paint mPaint;
    private Path mPath;

    enum Direction {
        UP, DOWN
    }

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setPathEffect(new CornerPathEffect(DEFAULT_CORNER_RADIUS));

        // width and height should be equal
        mWidth = mHeight = (int) TutorialUtils.convertDpToPixel(DEFAULT_SIZE, context);
    }

    /**
     * Rebuilds the triangle from the current size and direction. For UP on a 48px square, the apex
     * is at (24,0) and the base runs from (0,48) to (48,48); DOWN mirrors this vertically. The
     * color or shader is applied to the paint afterward.
     */
    private void update() {
        mPath = new Path();

        switch (mDirection) {
            case UP:
                mPath.moveTo(mWidth / 2, 0);
                mPath.lineTo(0, mHeight);
                mPath.lineTo(mWidth, mHeight);
                mPath.lineTo(mWidth / 2, 0);
                mPath.close();
                break;
            case DOWN:
                mPath.moveTo(mWidth / 2, mHeight);
                mPath.lineTo(0, 0);
                mPath.lineTo(mWidth, 0);
                mPath.lineTo(mWidth / 2, mHeight);
                mPath.close();
                break;
            default:
                mPaint = null;
                return;
        }

        // A shader, once set, takes over the fill; setArrowColor clears it so the plain color
        // applies again.
        if (mShader != null) {
            mPaint.setShader(mShader);
        } else {
            mPaint.setColor(mColor);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPath != null && mPaint != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always requests exactly mWidth by mHeight.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    public void setArrowColor(@ColorInt int color) {
        // Each setter returns early when the value is unchanged, otherwise it calls update at
        // once, even before attach. update does not invalidate the view, so the new path appears
        // on the next draw.
        if (mColor == color) {
            return;
        }

        mColor = color;
        mShader = null;
        update();
    }

    public void setArrowShader(Shader shader) {
        if (mShader == shader) {
            return;
        }

        mShader = shader;
        update();
    }

    public void setDirection(Direction direction) {
        if (mDirection == direction) {
            return;
        }

        mDirection = direction;
        update();
    }

    public void setSize(int width, int height) {
        if (mWidth == width && mHeight == height) {
            return;
        }

        mWidth = width;
        mHeight = height;
        update();
    }
}
