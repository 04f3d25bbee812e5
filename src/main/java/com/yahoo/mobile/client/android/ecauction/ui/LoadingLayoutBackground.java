/*
 * Draws the backdrop of a pull-to-refresh indicator: a yellow disc with a white disc centred on
 * it. Their radii and the yellow disc's opacity follow the pull-to-refresh state and a progress
 * value. Callers set the state through either setStatus overload, which stores it and invalidates
 * the view. onDraw then derives every radius from the measured height and a diameter resource.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yahoo.mobile.client.android.ecauction.R;

public class LoadingLayoutBackground extends View {

    private PullToRefreshBase.State status = PullToRefreshBase.State.INITIAL;
    private float progress = 1;
    private Paint paint = new Paint();

    public LoadingLayoutBackground(Context context) {
        super(context);
    }

    public LoadingLayoutBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int outterAlpha = 100;
        // The yellow radius ranges from half the measured height down to 60% of that. For example,
        // height 200 gives 100 and 60, a range of 40.
        float maxOutterR = getMeasuredHeight()/2;
        float minOutterR = maxOutterR * 0.6f;
        float rangeR = maxOutterR - minOutterR;
        // Half the rotation circle diameter resource; it is also the smallest white radius.
        float _innerR = getContext().getResources().getDimensionPixelOffset(R.dimen.rotation_circle_diameter) / 2;
        float maxInnerR = minOutterR;
        float minInnerR = minOutterR - _innerR;
        float outterR = minOutterR;
        float innerR = _innerR;

        switch (status) {
            case INITIAL:
                // Outter circle
                outterAlpha = 255;
                outterR = minOutterR;
                // Inner circle
                innerR = maxInnerR;
                break;
            case PULL_TO_REFRESH:
                // Only the second half of a pull moves the circles. Progress at or below 0.5 gives
                // p=0, 0.75 gives p=0.5, and 1 gives p=1. At p=0.5 with height 200, the yellow
                // radius is 60+40*0.5=80 and the alpha is (int)177.5=177.
                float p = Math.max(0 ,(this.progress - 0.5f) / 0.5f);
                // Outter circle
                outterR = minOutterR + ( rangeR * p);
                outterAlpha = (int)(255 - 155 * p);
                // Inner circle
                innerR = maxInnerR - ( minInnerR * p);
                break;
            // These states keep the default alpha of 100 and the white radius _innerR, and only
            // enlarge the yellow disc.
            case RELEASE_TO_REFRESH:
                outterR = maxOutterR;
                break;
            case REFRESHING:
                outterR = maxOutterR;
                break;
            case REFRESH_COMPLETE:
                outterR = maxOutterR;
                // Fades the yellow disc back in: progress 0 gives alpha 100 and progress 1 gives
                // 255.
                outterAlpha = (int)(100 + 155 * this.progress);
                break;
            default:
                outterAlpha = 255;
                outterR = maxOutterR;
                innerR = maxInnerR;
                break;
        }

        // The x offset comes from the height and the y offset from the width, so the centre falls
        // on the view's centre when width equals height.
        int offsetX = this.getMeasuredHeight() / 2;
        int offsetY = this.getMeasuredWidth() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.auc_yellow));
        // setAlpha comes after setColor, because setColor replaces the paint's alpha with the
        // colour's own.
        paint.setAlpha(outterAlpha);
        canvas.drawCircle(offsetX, offsetY, outterR, paint);

        paint.setAlpha(255);
        paint.setColor(getContext().getResources().getColor(R.color.white));
        canvas.drawCircle(offsetX,offsetY,innerR,paint);
    }

    /**
     * Resets progress to 1, so PULL_TO_REFRESH draws as fully pulled and REFRESH_COMPLETE as fully
     * opaque.
     */
    public void setStatus(PullToRefreshBase.State status) {
        this.status = status;
        this.progress = 1;
        this.invalidate();
    }

    public void setStatus(PullToRefreshBase.State status, float progress) {
        this.status = status;
        this.progress = progress;
        // Progress is clamped to 0..1 so that onDraw's radius and alpha formulas stay in range;
        // for example, 1.4 becomes 1 and -0.2 becomes 0.
        if (this.progress > 1) {
            this.progress = 1;
        } else if (this.progress < 0) {
            this.progress = 0;
        }
        this.invalidate();
    }
}
