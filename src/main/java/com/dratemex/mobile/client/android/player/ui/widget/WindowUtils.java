package com.dratemex.mobile.client.android.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class WindowUtils {

  /**
   * @return a list of all views of the provided type in the supplied content view
   */
  public static <T extends View> List<T> findChildViews(Class<T> viewType,
                                                        ViewGroup viewGroup) {

    // Matches come in depth-first child order.
    List<T> foundViews = new ArrayList<T>();

    return collectChildViews(viewGroup, viewType, foundViews);
  }

  private static <T extends View> List<T> collectChildViews(ViewGroup group,
                                                            Class<T> viewType,
                                                            List<T> foundViews) {

    // Recurses into nested groups, appending into the one shared list.
    for (int i = 0; i < group.getChildCount(); i++) {

      View child = group.getChildAt(i);

      // matching views are collected without searching their children
      if (viewType.isInstance(child)) {
        foundViews.add((T)child);
      } else if (child instanceof ViewGroup) {
        collectChildViews((ViewGroup)child, viewType, foundViews);
      }
    }
    return foundViews;
  }

  /**
   * Return the pixel value for the dimension attribute provided by the supplied resource index. This
   * will never return a percentage or fraction type, only a pixel value.
   */
  public static int getThemeAttributeDimensionSize(Context context, int attribute) {
    // Reads a single attribute from the current theme; an unset attribute gives 0. The array is
    // recycled in finally, even when reading throws.
    TypedArray arr = null;
    try {
      arr = context.getTheme().obtainStyledAttributes(new int[]{attribute});
      return arr.getDimensionPixelSize(0, 0);
    } finally {
      if (arr != null) {
        arr.recycle();
      }
    }
  }

  /**
   * Converts the given dp value to pixels.
   *
   * @param px Value in dp to convert
   * @return Pixel value corresponding to the given dp value
   */
  public static int getPxFromDp(int px) {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        px,
        Resources.getSystem().getDisplayMetrics());
  }

  /**
   * Returns the height of the current status bar or 0 if one can't be found.
   */
  public static int getStatusBarHeight(Activity activity) {
    if (activity != null) {
      Window window = activity.getWindow();
      if (window != null) {
        View decorView = window.getDecorView();
        if (decorView != null) {
          Rect rect = new Rect();
          decorView.getWindowVisibleDisplayFrame(rect);
          return rect.top;
        }
      }
    }

    return 0;
  }

  /**
   * Provides the rect of this view in window coordinates.
   *
   * @param rect Out variable for the rect
   */
  public static void getAbsoluteGlobalRect(@NonNull View view, @NonNull Rect rect) {
    int[] location = new int[2];
    view.getLocationInWindow(location);
    // The rect is in window coordinates and includes any part clipped by parents.
    rect.left = location[0];
    rect.right = location[0] + view.getWidth();
    rect.top = location[1];
    rect.bottom = location[1] + view.getHeight();
  }

  /**
   * Leaves rect unchanged when the activity has no content view.
   */
  public static void getAbsoluteContentGlobalRect(Activity activity, Rect rect) {
    View contentView = activity.findViewById(android.R.id.content);
    if (contentView != null) {
      getAbsoluteGlobalRect(contentView, rect);
    }
  }

  /**
   * Returns (-1, -1) for a null activity. Otherwise this is the default display's size, not the
   * window's.
   */
  public static Point getWindowSize(Activity activity) {
    if (activity == null) {
      return new Point(-1, -1);
    }

    WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Point windowSize = new Point();
    display.getSize(windowSize);
    return windowSize;
  }

}
