/*
 * Static helpers that read window and display geometry: a view's bounds in its window, the visible
 * area of the activity content view, the top inset of the visible frame, a theme dimension in
 * pixels and the default display size. The methods share no state, and each call stands alone, so
 * they can be called in any order.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class WindowUtils {

    /**
     * Fills absRect in place from the view's offset in its window plus its current width and
     * height. For example, a view at (10, 50) that is 100x40 gives left 10, top 50, right 110 and
     * bottom 90. Parts that are clipped or off screen are still counted.
     */
    public static void getAbsoluteGlobalRect(@NonNull View view, @NonNull Rect absRect) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        absRect.left = location[0];
        absRect.right = location[0] + view.getWidth();
        absRect.top = location[1];
        absRect.bottom = location[1] + view.getHeight();
    }

    public static boolean getContentGlobalVisibleRect(Activity activity, Rect rect) {
        View containingView = activity.findViewById(android.R.id.content);
        // Returns false when the content view is missing or none of it is visible; otherwise rect
        // holds the visible area.
        return containingView != null && containingView.getGlobalVisibleRect(rect);
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View rootView = window.getDecorView();
                if (rootView != null) {
                    Rect rect = new Rect();
                    rootView.getWindowVisibleDisplayFrame(rect);
                    // The top edge of the visible display frame is used as the status bar height.
                    return rect.top;
                }
            }
        }
        // Returns 0 when the activity, window or decor view is null.
        return 0;
    }

    public static int getThemeAttributeDimensionSize(Context context, int themeRes) {
        TypedArray actionBarSize = null;
        try {
            // Resolve the dimension attribute from the current theme.
            actionBarSize = context.getTheme().obtainStyledAttributes(new int[]{themeRes});
            // Falls back to 0 when the attribute is not defined in the theme.
            return actionBarSize.getDimensionPixelSize(0, 0);
        } finally {
            // Recycling happens in finally, so the TypedArray is released even if reading it
            // throws.
            if (actionBarSize != null) {
                actionBarSize.recycle();
            }
        }
    }

    public static Point getWindowSize(Activity activity) {
        if (activity == null) {
            // Returns (-1, -1) to mark that no activity was given.
            return new Point(-1, -1);
        }
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
