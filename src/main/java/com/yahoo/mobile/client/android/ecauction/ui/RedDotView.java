/*
 * Draws a filled circle in the badge colour, sized from the view's width.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.ecauction.core.R;

public class RedDotView extends View {

    /**
     * Created once in init so that onDraw does not allocate on every frame; only its colour is set
     * at draw time.
     */
    private Paint paint;

    public RedDotView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RedDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle is centred at (width/2, width/2) with radius width/2, so it fills a square
        // view. Height is never read, so a shorter view clips the circle and a taller one leaves
        // space below it.
        int centerX = getWidth() / 2;
        paint.setColor(getResources().getColor(R.color.auc_badge_color));
        canvas.drawCircle(centerX, centerX, centerX, paint);
    }
}
