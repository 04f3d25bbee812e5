/*
 * Shows an animated GIF loader. The GIF resource comes from an explicit drawable id when one is
 * given, and otherwise from a color and size choice made in code or through XML attributes. The
 * GifDrawable plays while the view is attached and visible, and it stops when the view is detached
 * or hidden. If the GIF cannot be loaded, this class sets no drawable and the play and stop hooks
 * do nothing.
 */
package com.yahoo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.fuji.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/***
 * A customizable implementation of Fuji's loader using a GifDrawable,
 * configurable through xml attributes.
 */
public class FujiLoader extends AppCompatImageView {
    /**
     * Colors and sizes use separate bits (0 or 1 for color, 2 or 4 for size), so OR-ing one color
     * with one size gives a distinct tag: 2, 3, 4 or 5.
     */
    public static final int COLOR_BLUE  = 0;
    public static final int COLOR_WHITE  = 1;
    public static final int SIZE_NORMAL  = 2;
    public static final int SIZE_SMALL  = 4;

    private GifDrawable gifDrawable;

    public FujiLoader(Context context) {
        super(context);

        loadDrawable(COLOR_BLUE, SIZE_NORMAL, 0);
    }

    public FujiLoader(Context context, int mainColor, int sizeId) {
        super(context);

        loadDrawable(mainColor, sizeId, 0);
    }

    /**
     * drawable is a resource id that overrides the color and size choice, and 0 means none is
     * given.
     */
    public FujiLoader(Context context, int drawable) {
        super(context);

        loadDrawable(COLOR_BLUE, SIZE_NORMAL, drawable);
    }

    public FujiLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public FujiLoader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs, defStyle);
    }

    private void applyAttributes(AttributeSet attributeSet, int defStyle) {
        TypedArray array = null;
        try {
            Resources.Theme theme = getContext().getTheme();
            // Reads the fuji_FujiLoader attributes with defStyle as the default style, and the
            // finally block recycles the array even if loading fails.
            array = theme.obtainStyledAttributes(attributeSet, R.styleable.fuji_FujiLoader, defStyle, 0);

            int color = array.getInt(R.styleable.fuji_FujiLoader_fuji_main_color, COLOR_BLUE);
            int circleSize = array.getInt(R.styleable.fuji_FujiLoader_fuji_circle_size, SIZE_NORMAL);
            int drawable = array.getResourceId(R.styleable.fuji_FujiLoader_fuji_external_drawable, 0);
            loadDrawable(color, circleSize, drawable);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    /** Load the right Gif and set the image drawable.
     * @param mainColor determines color
     * @param sizeId determine the size of the loader
     * @param drawableId when using external drawables.
     */
    private void loadDrawable(int mainColor, int sizeId, int drawableId) {
        int drawable = R.drawable.fuji_blue;

        if (drawableId != 0 ) {
            drawable=drawableId;
        } else {
            // White and small give 1 | 4 = 5, which selects the white small GIF; blue normal (2)
            // and any unmatched tag keep the blue default.
            int tag = mainColor | sizeId;

            switch (tag) {
                case (COLOR_WHITE | SIZE_NORMAL):
                    drawable=R.drawable.fuji_white;
                    break;
                case (COLOR_BLUE | SIZE_SMALL):
                    drawable=R.drawable.fuji_blue_small;
                    break;
                case (COLOR_WHITE | SIZE_SMALL):
                    drawable=R.drawable.fuji_white_small;
                    break;
                default:
            }
        }

        try {
            gifDrawable = new GifDrawable(getResources(), drawable);
            setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (gifDrawable != null) {

            gifDrawable.stop();
        }
    }

    /**
     * Also fires when an ancestor's visibility changes. The GIF stops for GONE or INVISIBLE and
     * plays for any other value.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);
        if (gifDrawable == null) {
            return;
        }
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            gifDrawable.stop();
        } else {
            gifDrawable.start();
        }
        postInvalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early when the visibility is unchanged, so repeated calls neither restart the
        // GIF nor redraw.
        if (getVisibility() == visibility) {
            return;
        }

        super.setVisibility(visibility);
        if (gifDrawable == null) {
            return;
        }

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            gifDrawable.stop();
        } else {
            gifDrawable.start();
        }
        postInvalidate();
    }
}
