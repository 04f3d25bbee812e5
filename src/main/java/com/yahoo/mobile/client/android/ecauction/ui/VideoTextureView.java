/*
 * A TextureView that shrinks one side of its measured size so that the video's aspect ratio is
 * kept.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView {

    /**
     * A 1% ratio mismatch is tolerated without adjustment.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_PERCENT = 0.01f;
    private float videoAspectRatio;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth;
        int viewHeight;

        // At 90 or 270 degrees the view is drawn rotated, so width and height are swapped before
        // the aspect ratio is fitted.
        int rotation = (int) getRotation();
        if (rotation == 90 || rotation == 270) { // vertical video case
            viewWidth = getMeasuredHeight();
            viewHeight = getMeasuredWidth();
        } else { // horizontal or square video case
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }

        // A ratio of 0 means none has been set yet, and the size from super is kept. Example: a
        // 16:9 video (1.778) in a 1000x1000 view gives a deformation of 0.778, so the height
        // becomes 1000 / 1.778 = 562. A video narrower than the view instead reduces the width.
        if (videoAspectRatio != 0) {
            float viewAspectRatio = (float) viewWidth / viewHeight;
            float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
            if (aspectDeformation > MAX_ASPECT_RATIO_DEFORMATION_PERCENT) {
                viewHeight = (int) (viewWidth / videoAspectRatio);
            } else if (aspectDeformation < -MAX_ASPECT_RATIO_DEFORMATION_PERCENT) {
                viewWidth = (int) (viewHeight * videoAspectRatio);
            }
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setVideoWidthHeightRatio(float videoWidthHeightRatio, int rotation) {
        // When the ratio equals the stored one, everything is skipped, including setRotation.
        if (videoAspectRatio != videoWidthHeightRatio) {
            this.videoAspectRatio = videoWidthHeightRatio;
            setRotation(rotation);
            requestLayout();
        }
    }

}
