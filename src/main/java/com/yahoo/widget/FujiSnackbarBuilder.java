package com.yahoo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.yahoo.mobile.client.android.fuji.R;

/**
 * This class helps you build a Snackbar. It is a wrapper for the original snackbar object that applies a gradient background and a
 * custom text layout.
 */
public class FujiSnackbarBuilder {

    /**
     * This chooses the background drawable only when setBackground has not given a nonzero
     * resource.
     */
    public enum GradientType {
        TYPE_RED, TYPE_GREEN;
    }

    private String text;
    private int duration;
    private GradientType gradientType;

    private int backgroundRes;
    private int width;
    private int height;

    // margins of the snackbar text view
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private int textColor;

    private String actionText;
    private int actionTextColor;
    private View.OnClickListener actionListener;
    private View parentView;


    /**
     * @param context should be the activity - a instance of apps current running activity.
     * @param parentView is the parent view on which you want the snackbar to be displayed. For example it can be your content view of activity.
     */
    public FujiSnackbarBuilder(@NonNull Context context, @NonNull View parentView) {

        // The arguments are annotated @NonNull but are also checked at runtime.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null!");
        }

        if (parentView == null) {
            throw new IllegalArgumentException("parent view cannot be null!");
        }

        this.parentView = parentView;
        applyDefaults(context);
    }

    private void applyDefaults(Context context) {
        if (context != null) {

            // use Snackbar's LENGTH_LONG as default
            duration = Snackbar.LENGTH_LONG;

            // red gradient as the default gradient type
            gradientType = GradientType.TYPE_RED;

            // The context is cast to Activity, so any other Context type throws
            // ClassCastException.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // use width of display as width of default snackbar.
            width = displaymetrics.widthPixels;

            // get height and margins from resources
            Resources res = context.getResources();
            height = res.getDimensionPixelSize(R.dimen.fuji_snackbar_height);
            marginLeft = res.getDimensionPixelSize(R.dimen.fuji_snackbar_left_margin);
            // The right margin mirrors the left. Top and bottom stay 0 until setMargins is called.
            marginRight = marginLeft;

            textColor = res.getColor(R.color.fuji_snackbar_font_color);
        }
    }

    /**
     * After setting various parameters to this builder you can build a snackbar by calling this.
     * 
     * @return the configured Snackbar
     */
    public Snackbar build() {
        // text stays null unless setText was called.
        Snackbar snackbar = Snackbar.make(parentView, text, duration);

        // get view from snackbar
        View snackbarView = snackbar.getView();

        // get text view from view
        TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);

        // Without the material text view, width, height, margins, text and text color are not
        // applied, but the background and action still are.
        if (textView != null) {
            // set params from snackbar built here
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);

            // set the text to the snackbar
            textView.setText(text);
            textView.setTextColor(textColor);
        }

        // if background resource is not set then use the default gradient red/green.
        if (backgroundRes == 0) {
            // A switch on null throws NullPointerException, so gradientType must not be null.
            switch (gradientType) {
                case TYPE_RED:
                    snackbarView.setBackgroundResource(R.drawable.fuji_gradient_red);
                    break;
                case TYPE_GREEN:
                    snackbarView.setBackgroundResource(R.drawable.fuji_gradient_green);
                    break;

                default:

                    // if default type is not known, then also use red gradient
                    snackbarView.setBackgroundResource(R.drawable.fuji_gradient_red);
                    break;
            }
        } else {
            snackbarView.setBackgroundResource(backgroundRes);
        }

        // set action if not null
        if (actionText != null) {
            // The action is added only when actionText is non-null. The listener may be null.
            snackbar.setAction(actionText, actionListener);
            // 0 means no color set, so a fully transparent black action color cannot be chosen.
            if (actionTextColor != 0) {
                snackbar.setActionTextColor(actionTextColor);
            }
        }
        return snackbar;
    }

    /**
     * Sets the action text and its click listener.
     *
     * @param actionText text of the action
     * @param onClickListener listener invoked when the action is clicked
     * @return this builder
     */
    public FujiSnackbarBuilder setAction(String actionText, View.OnClickListener onClickListener) {
        this.actionText = actionText;
        actionListener = onClickListener;
        return this;
    }

    /**
     * Set's the action text color
     * 
     * @param color action text color
     * @return this builder
     */
    public FujiSnackbarBuilder setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    /**
     * If you don't want to set gradientType as done in the builder constructor, you can override it by setting backgroundRes.
     * 
     * @param backgroundRes background drawable resource
     * @return this builder
     */
    public FujiSnackbarBuilder setBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    /**
     * @param width , Layout params of snackbar's view
     * @param height , Layout params of snackbar's view
     * @return this builder
     */
    public FujiSnackbarBuilder setDimens(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * @param duration , currently Snackbar can only handle {@link Snackbar#LENGTH_SHORT}, {@link Snackbar#LENGTH_INDEFINITE},
     * {@link Snackbar#LENGTH_LONG} , or custom duration.
     * @return this builder
     */
    public FujiSnackbarBuilder setDuration(int duration) {
        // This accepts the three Snackbar constants or any positive millisecond value. Other
        // negative values are ignored and the previous duration is kept.
        if (duration == Snackbar.LENGTH_SHORT || duration == Snackbar.LENGTH_INDEFINITE || duration == Snackbar.LENGTH_LONG || duration > 0) {
            this.duration = duration;
        }
        return this;
    }

    /**
     * @param left , left margin of the snackbar view
     * @param top , top margin of the snackbar view
     * @param right , right margin of the snackbar view
     * @param bottom , bottom margin of the snackbar view
     * @return this builder
     */
    public FujiSnackbarBuilder setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    /**
     * @param alternateText , sets the text of the snackbar.
     * @return this builder
     */
    public FujiSnackbarBuilder setText(@NonNull String alternateText) {
        text = alternateText;
        return this;
    }

    /**
     * You can set the color of the text inside the snackbar.
     * 
     * @param textColor text color
     * @return this builder
     */
    public FujiSnackbarBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * one of the values inside {@link GradientType}
     * 
     * @param snackbarType gradient type of the background
     * @return this builder
     */
    public FujiSnackbarBuilder setType(@NonNull GradientType snackbarType) {
        gradientType = snackbarType;
        return this;
    }
}
