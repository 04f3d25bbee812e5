/*
 * Keeps a list of coloured line segments and draws them above its children. createLine adds a line
 * and fades its alpha from 0 to 255. removeLine fades it to 0 and drops it from the list only when
 * that fade ends, so a fading line keeps drawing until then. Both go through animateLineAlpha,
 * which rewrites the line's colour on each frame and forwards animator events to an optional
 * listener. Lines are mutable, and dispatchDraw reads their current fields.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that draws the lines specified from {@link #createLine(float, float, float, float, int)}.  Lines fade in
 * when created and fade out when removed.
 */
public class ConnectingLayout extends StoRectangularFrameLayout {
    /**
     * Points are in this layout's pixel coordinates; the fade animations overwrite the alpha of
     * color.
     */
    public static class ConnectingLine {
        public PointF startPoint;
        public PointF endPoint;
        public int color;

        public ConnectingLine(float startX, float startY, float endX, float endY, int color) {
            startPoint = new PointF(startX, startY);
            endPoint = new PointF(endX, endY);
            this.color = color;
        }
    }

    /**
     * One paint for all lines, recoloured before each line is drawn, with a fixed 8-pixel stroke.
     */
    private final Paint mLinePaint = new Paint();
    /**
     * Drawn in insertion order, so later lines appear on top.
     */
    private final List<ConnectingLine> mConnectingLines = new ArrayList<>();

    public ConnectingLayout(Context context) {
        this(context, null);
    }

    public ConnectingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setStrokeWidth(8.0f);
    }

    /**
     * Keeps the line's RGB and animates only alpha over 200 ms. It sets startAlpha first, so the
     * line does not show its old alpha before the first frame.
     */
    private void animateLineAlpha(final ConnectingLine line, final int startAlpha,
                                  final int endAlpha,
                                  final Animator.AnimatorListener listener) {
        final int red = Color.red(line.color);
        final int green = Color.green(line.color);
        final int blue = Color.blue(line.color);
        line.color = Color.argb(startAlpha, red, green, blue);
        ValueAnimator colorAnimation = ValueAnimator.ofInt(startAlpha, endAlpha);
        colorAnimation.setDuration(200);
        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame writes the alpha into the shared line object and schedules a redraw.
                line.color = Color.argb((int) animator.getAnimatedValue(), red, green, blue);
                postInvalidateOnAnimation();
            }
        });
        colorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancellation only forwards the event; the line keeps the alpha it reached, and a
                // cancelled fade-out leaves it in the list.
                if (listener != null) {
                    listener.onAnimationCancel(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The final alpha is written before the listener runs, so the listener sees the
                // end colour.
                line.color = Color.argb(endAlpha, red, green, blue);
                postInvalidateOnAnimation();

                if (listener != null) {
                    listener.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (listener != null) {
                    listener.onAnimationRepeat(animator);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.onAnimationStart(animator);
                }
            }
        });
        colorAnimation.start();
    }

    public ConnectingLine createLine(float startX, float startY, float endX, float endY, int color) {
        ConnectingLine connectingLine = new ConnectingLine(startX, startY, endX, endY, color);
        mConnectingLines.add(connectingLine);
        // No listener here; a new line stays in the list until removeLine's fade ends.
        animateLineAlpha(connectingLine, 0, 255, null);
        return connectingLine;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after super.dispatchDraw puts the lines over the children.
        for (ConnectingLine connectingLine : mConnectingLines) {
            mLinePaint.setColor(connectingLine.color);
            canvas.drawLine(
                    connectingLine.startPoint.x,
                    connectingLine.startPoint.y,
                    connectingLine.endPoint.x,
                    connectingLine.endPoint.y,
                    mLinePaint);
        }
    }

    public void removeLine(final ConnectingLine line, final Animator.AnimatorListener listener) {
        animateLineAlpha(line, 255, 0, new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                if (listener != null) {
                    listener.onAnimationCancel(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removal happens before the caller's onAnimationEnd, so the listener already sees
                // the list without the line.
                mConnectingLines.remove(line);
                postInvalidateOnAnimation();

                if (listener != null) {
                    listener.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (listener != null) {
                    listener.onAnimationRepeat(animator);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.onAnimationStart(animator);
                }
            }
        });
    }
}
