/*
 * Provides a circular image view whose background is a solid-colored oval drawable, raised with an
 * elevation shadow and sized from a radius given in dp. A single registered listener is told when
 * the view's own animation starts and ends, and it receives the animation currently set on the
 * view. The background color can be changed later through the oval's paint without replacing the
 * drawable.
 */
package com.yahoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

/**
 * Circle view used for the progress bar within the SwipeRefreshLayout.
 */
public class CircleImageView extends AppCompatImageView {

    private static final int KEY_SHADOW_COLOR = 0x1E000000;
    private static final int[] KEY_SHADOW_COLOR_RADIENT = {0x3D000000, 0};

    private int shadowRadius;

    /**
     * Receives the start and end callbacks forwarded from onAnimationStart and onAnimationEnd;
     * while it is null, nothing is forwarded.
     */
    private Animation.AnimationListener animationListener;

    /**
     * The radius is in dp and is multiplied by the screen density, so a radius of 20 at density 2
     * gives a diameter of 80 pixels. The offsets and the shadow radius are likewise dp values
     * converted to pixels, and the int casts truncate them.
     */
    public CircleImageView(Context context, int color, final float radius) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        final int diameter = (int) (radius * density * 2);
        final int shadowYOffset = (int) (1.75f * density);
        final int shadowXOffset = (int) (0f * density);
        ShapeDrawable circle;

        shadowRadius = (int) (3.5f * density);

        if (supportsElevation()) {
            circle = new ShapeDrawable(new OvalShape());
            // An elevation of 4 dp, which is 8 pixels at density 2, lets the platform draw the
            // shadow under the oval background.
            ViewCompat.setElevation(this, 4f * density);
        } else {
            ShadowShape shadowShape = new ShadowShape(shadowRadius, diameter);
            circle = new ShapeDrawable(shadowShape);
            ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset, KEY_SHADOW_COLOR);
            final int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        // The fill color goes on the paint of whichever shape was built, and setBackgroundColor
        // later recolors this same paint.
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    private boolean supportsElevation() {
        return true;
    }

    /**
     * After the superclass handles the end, the listener gets the view's current animation, which
     * is null if none is set.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!supportsElevation()) {
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight() + shadowRadius * 2);
        }
    }

    /**
     * Unlike the inherited method, this never replaces the background. It only recolors the oval's
     * paint, and it does nothing when the background is not a ShapeDrawable.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    /**
     * Resolves a color resource id to its color value before recoloring, so the argument must be a
     * color resource and not a color int.
     */
    public void setBackgroundColorRes(int resourceId) {
        setBackgroundColor(getContext().getResources().getColor(resourceId));
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one, and null stops
     * forwarding.
     */
    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Oval shape that draws a radial shadow behind the circle.
     */
    private class ShadowShape extends OvalShape {

        private RadialGradient gradient;
        private Paint shadowPaint = new Paint();
        private int size;

        public ShadowShape(int shadowRadius, int circDiam) {
            CircleImageView.this.shadowRadius = shadowRadius;
            size = circDiam;
            gradient = new RadialGradient(size / 2, size / 2, CircleImageView.this.shadowRadius,
                    KEY_SHADOW_COLOR_RADIENT, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            final float x = viewWidth / 2;
            final float y = viewHeight / 2;

            //Work out how big the circle will hit the edge of the ShapeDrawable.
            float circleRad = (size / 2 + CircleImageView.this.shadowRadius);
            //Draw the shadow gradient.
            canvas.drawCircle(x, y, circleRad, shadowPaint);
            //Draw the circle.
            canvas.drawCircle(x, y, (size/2), paint);
        }

    }

}
