/*
 * Clips the image view's drawing to a shape path from OrbPathFactory, stretched to the view's
 * width and height. The path is rebuilt on every size change and used on every draw.
 */
package com.yahoo.mobile.client.android.fuji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.fuji.paths.OrbPathFactory;

/**
 * An image view whose content is clipped to the orb shape.
 */
public class OrbImageView extends AppCompatImageView {

    private Path mClipPath;

    public OrbImageView(Context context) {
        super(context);
    }

    public OrbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height gives no path, and onDraw then draws without a clip.
        mClipPath = w > 0 && h > 0 ? OrbPathFactory.getInstance().getPath(w, h) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mClipPath != null) {
            // save and restore limit the clip to the image drawing, so anything drawn on the
            // canvas afterwards is not clipped.
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
