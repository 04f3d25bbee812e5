package com.yahoo.mobile.client.android.editsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.editsdk.R;

/**
 * AvatarClipView draws a circle ring and fills the area outside it with a background color.
 */
public class AvatarClipView extends View {
    private int backgroundColor = getResources().getColor(R.color.avatar_clip_view_default_background);
    /**
     * Color of the selection circle ring.
     */
    private int ringColor = getResources().getColor(R.color.avatar_clip_view_default_ring);

    /**
     * The width of ring stroke.
     */
    private float ringStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.avatar_clip_view_ring_stroke_width);

    private Paint ringPaint;
    private Paint backgroundPaint;

    /**
     * Radius for the outer circle ring(where the ringStrokeWidth is subtracted already).
     * This indicates the ringPaint's effective region
     */
    private float radius;

    /**
     * Width for the donut surrounding ring
     */
    private float ringWidth;

    public AvatarClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // backgroundPaint must exist before this call, since the override below writes to it.
        setBackgroundColor(backgroundColor);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        setInnerRingColor(ringColor);
    }

    public void setInnerRingColor(int color) {
        ringPaint.setColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The background is one thick stroke from the ring out to the half-diagonal, reaching the
        // corners. Example: a 200x100 view with stroke 4 has half-diagonal 111, radius 48, and a
        // background stroke of 63 drawn at radius 79.5.
        int hypotLen = (int) Math.sqrt(Math.pow(w / 2.0f, 2.0)
                + Math.pow(h / 2.0f, 2.0));
        // Half the stroke is subtracted so the ring's outer edge stays inside the shorter side.
        radius = Math.min(w, h) / 2.0f - ringStrokeWidth / 2.0f;
        ringWidth = hypotLen - radius;
        backgroundPaint.setStrokeWidth(ringWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2.0f;
        float y = getHeight() / 2.0f;

        canvas.drawCircle(x, y, radius + ringWidth / 2.0f, backgroundPaint);
        canvas.drawCircle(x, y, radius, ringPaint);
    }
}
