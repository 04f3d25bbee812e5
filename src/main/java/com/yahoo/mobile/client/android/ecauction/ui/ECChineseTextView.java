/*
 * A TextView that draws its own string character by character rather than calling the superclass
 * draw. It wraps whenever the next glyph would overrun the padded width, and on the second line it
 * puts "..." in place of any overflow. Text set through setText(String) is kept in a separate
 * field and returned by getText. Each draw pass rereads size, padding and colour from the
 * TextView, then sets the view height from the number of lines used plus 5 px.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ECChineseTextView extends TextView {

    /**
     * Width from the last onSizeChanged; minus the total paddings it is the budget each line
     * fills.
     */
    private float viewWidth;
    private int maxLines;
    private float textSize;
    private float paddingLeft;
    private float paddingRight;

    private String content;
    private Paint paint = new Paint();

    public ECChineseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
    }

    /**
     * Called at the start of every onDraw, so size, colour and padding changes made since the last
     * pass take effect.
     */
    private void getAttributes() {
        textSize = getTextSize();

        paddingLeft = getTotalPaddingLeft();
        paddingRight = getTotalPaddingRight();

        paint.setTextSize(getTextSize());
        paint.setColor(getTextColors().getDefaultColor());
        paint.setAntiAlias(true);

        /**
         * show title in two lines at most.
         * */
        maxLines = 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        getAttributes();

        int numOfTextLines = 0;
        float lineWidth = 0;

        if(null != content) {

            /* set object for text appended after title is longer than two lines */
            char[] ellipsis = {'.', '.', '.'};
            float ellipsisWidth = paint.measureText(ellipsis, 0, ellipsis.length);

            char[] chars = content.toCharArray();
            for (int i = 0; i < chars.length; i++) {

                /* measure characters */
                float textWidth = paint.measureText(chars, i, 1);

                /* meet new line symbol */
                if((chars[i] == '\n') || (chars[i] == '\r')) {
                    // A line-break character starts a new line but is not skipped, so it still
                    // goes through the width checks below.
                    numOfTextLines++;
                    lineWidth = 0;
                }

                /**
                 * the last line length shorter than the string,
                 * add '...' after the text
                 */
                if((numOfTextLines == maxLines - 1) &&
                        ((viewWidth - paddingLeft - paddingRight - lineWidth - ellipsisWidth) < textWidth)) {
                        // On the last allowed line (index 1 of two), once this character no longer
                        // fits alongside the ellipsis, the ellipsis is drawn where the character
                        // would start and drawing stops.
                        canvas.drawText(ellipsis, 0, ellipsis.length,
                                paddingLeft+lineWidth, textSize * (numOfTextLines + 1), paint);
                    break;
                }

                /* wrap to the next line if the character does not fit, otherwise draw it */
                if((viewWidth - paddingLeft - paddingRight - lineWidth) < textWidth) {
                    // Steps back so the same character is retried at the start of the new line,
                    // since the loop's increment cancels this.
                    i--;
                    numOfTextLines++;
                    lineWidth = 0;
                }
                else {
                    canvas.drawText(chars, i, 1,
                            paddingLeft+lineWidth, textSize * (numOfTextLines + 1), paint);
                    lineWidth += textWidth;
                }

            }

            /* set the height of the TextView */
            setHeight(((numOfTextLines+1)*(int)textSize) + 5);
        }
    }

    @Override
    public String getText() {
        return this.content;
    }

    /**
     * Only String arguments reach this overload; other CharSequence values still go to the
     * TextView's own setText and are not drawn by onDraw.
     */
    public void setText(String str) {
        this.content = str;

        // Layout and redraw are both requested, so onDraw runs again and resets the height for the
        // new content.
        requestLayout();
        invalidate();
    }
}
