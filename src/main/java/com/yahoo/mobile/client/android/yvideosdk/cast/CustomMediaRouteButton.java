/*
 * A media-route (cast) button whose context is re-themed before the base button is built; only the
 * one- and two-argument constructors then install CustomMediaRouteDialogFactory for its dialogs.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.R;
import androidx.mediarouter.app.MediaRouteButton;

public class CustomMediaRouteButton extends MediaRouteButton {

    public CustomMediaRouteButton(final Context context) {
        this(context, null);
    }

    /**
     * Static because it runs as a super() argument, before the instance exists; the MediaRouter
     * theme is layered over the AppCompat one, so its attributes win where both define one.
     */
    private static Context getThemedContext(final Context context) {
        final ContextThemeWrapper whiteThemeContext = new ContextThemeWrapper(context, R.style.Theme_AppCompat);
        return new ContextThemeWrapper(whiteThemeContext, androidx.mediarouter.R.style.Theme_MediaRouter);
    }

    public CustomMediaRouteButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, androidx.mediarouter.R.attr.mediaRouteButtonStyle);
        setDialogFactory(new CustomMediaRouteDialogFactory());
    }

    public CustomMediaRouteButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(getThemedContext(context), attrs, defStyleAttr);
    }

    @Override
    public String toString() {
        return "CustomMediaRouteButton{} "+ super.toString();
    }
}
