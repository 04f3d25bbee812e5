/*
 * Binds the countdown-clock layout, a FrameLayout wrapping one ShpCountDownClock, and exposes that
 * clock as a typed field. inflate inflates the layout and passes the root to bind, which finds the
 * clock under it. A binding exists only when the clock is present; otherwise bind throws and names
 * its ID.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCountDownClock;

public final class ShpLayoutCountDownClockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShpCountDownClock shpCountDownClock;

  private ShpLayoutCountDownClockBinding(@NonNull FrameLayout rootView,
      @NonNull ShpCountDownClock shpCountDownClock) {
    this.rootView = rootView;
    this.shpCountDownClock = shpCountDownClock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutCountDownClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutCountDownClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_layout_count_down_clock, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutCountDownClockBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.shp_count_down_clock;
      // The clock is the only required child, so the exception below can only ever name
      // shp_count_down_clock.
      ShpCountDownClock shpCountDownClock = ViewBindings.findChildViewById(rootView, id);
      if (shpCountDownClock == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ShpLayoutCountDownClockBinding((FrameLayout) rootView, shpCountDownClock);
    }
    // Reached only by the break above, with id still set to the clock's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
