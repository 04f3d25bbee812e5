// Stand-in for com.daasuu:BubbleLayout (not served by Maven Central): a FrameLayout drawn as a
// rounded speech bubble whose arrow sits on one side at a given offset.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowWidth;
    private final float arrowHeight;
    private final float cornersRadius;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowPosition;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to FrameLayout here: this stub reads no bubble attributes from
     * XML, unlike the library, and fixes arrow size, corner radius and arrow offset in dp.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arrowWidth = 8 * density;
        arrowHeight = 8 * density;
        cornersRadius = 4 * density;
        arrowPosition = 12 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        applyPadding();
    }

    public BubbleLayout setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    public BubbleLayout setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        applyPadding();
        invalidate();
        return this;
    }

    /** Offset of the arrow along its side, in pixels from the left (or top) edge. */
    public BubbleLayout setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
        return this;
    }

    private void applyPadding() {
        int arrow = (int) arrowHeight;
        int left = arrowDirection == ArrowDirection.LEFT ? arrow : 0;
        int top = arrowDirection == ArrowDirection.TOP ? arrow : 0;
        int right = arrowDirection == ArrowDirection.RIGHT ? arrow : 0;
        int bottom = arrowDirection == ArrowDirection.BOTTOM ? arrow : 0;
        setPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF body = new RectF(
                arrowDirection == ArrowDirection.LEFT ? arrowHeight : 0,
                arrowDirection == ArrowDirection.TOP ? arrowHeight : 0,
                arrowDirection == ArrowDirection.RIGHT ? w - arrowHeight : w,
                arrowDirection == ArrowDirection.BOTTOM ? h - arrowHeight : h);
        path.reset();
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW);
        float half = arrowWidth / 2;
        switch (arrowDirection) {
            case TOP:
                path.moveTo(arrowPosition - half, body.top);
                path.lineTo(arrowPosition, 0);
                path.lineTo(arrowPosition + half, body.top);
                break;
            case BOTTOM:
                path.moveTo(arrowPosition - half, body.bottom);
                path.lineTo(arrowPosition, h);
                path.lineTo(arrowPosition + half, body.bottom);
                break;
            case LEFT:
                path.moveTo(body.left, arrowPosition - half);
                path.lineTo(0, arrowPosition);
                path.lineTo(body.left, arrowPosition + half);
                break;
            case RIGHT:
                path.moveTo(body.right, arrowPosition - half);
                path.lineTo(w, arrowPosition);
                path.lineTo(body.right, arrowPosition + half);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
