package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Class SingleLineTextView: extends TextView and shrinks the text to the minimum size
 * once it gets ellipsized.
 */
public class SingleLineTextView extends AppCompatTextView {
    /**
     * Set after the first shrink. The text is shrunk at most once per view, and the size is never
     * restored.
     */
    private boolean ellipsisShrunk = false;
    /**
     * Zero means no minimum was given, and shrinkTextToFit then leaves the size alone.
     */
    private float minTextSize = 0;

    void initAttributes(final AttributeSet attrs, final int defStyle) {
        /* Enforce single-line mode */
        setSingleLine();

        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.SingleLineTextView, defStyle, 0);
        // getDimension returns pixels and falls back to the current value, 0, when the attribute
        // is absent.
        minTextSize = typedArray.getDimension(R.styleable.SingleLineTextView_minTextSize, minTextSize);

        /* The text size is never below minTextSize */
        if (getTextSize() < minTextSize) {
            // Sizes are in pixels, matching getTextSize().
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        typedArray.recycle();
    }

    /**
     * Shrink to minimum size
     */
    void shrinkTextToFit() {
        // Even with no minimum, the flag is still set, so the check does not repeat.
        if (0 != minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        ellipsisShrunk = true;
    }

    /**
     * Overriding TextView's onMeasure() and checking whether the first line is ellipsized.
     * If it is, shrinkTextToFit() is called to reduce font-size.
     * @param widthMeasureSpec  used to get the width
     * @param heightMeasureSpec used to get the height
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!ellipsisShrunk) {
            // getLayout() is valid only after super.onMeasure() and may be null. Only line 0 is
            // checked because the view is single-line.
            final Layout tableTextLayout = getLayout();
            if (null != tableTextLayout && tableTextLayout.getEllipsisCount(0) > 0) {
                shrinkTextToFit();
            }
        }
    }

    /**
     * Constructor needed for inflation from XML
     * @param context application or activity context
     * @param attrs view attribute set
     */
    public SingleLineTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * Constructor needed for code
     * @param context application or activity context
     */
    public SingleLineTextView(final Context context) {
        super(context);
        initAttributes(null, 0);
    }
}
