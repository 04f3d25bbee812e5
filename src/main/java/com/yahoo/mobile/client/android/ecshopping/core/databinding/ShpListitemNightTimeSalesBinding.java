/*
 * Binds a night-time sales list item: a banner image, a text view, a countdown clock, a Compose
 * host view and a title, all inside a ConstraintLayout root. Either inflate overload inflates the
 * layout and passes its root to bind. bind resolves the five children by id in a fixed order and
 * builds the binding only when all of them are found. A missing child ends bind with a
 * NullPointerException that names its resource.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCountDownClock;

public final class ShpListitemNightTimeSalesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView banner;

  @NonNull
  public final TextView checkAllActivity;

  @NonNull
  public final ShpCountDownClock clock;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final TextView title;

  private ShpListitemNightTimeSalesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView banner, @NonNull TextView checkAllActivity,
      @NonNull ShpCountDownClock clock, @NonNull ComposeView composeView, @NonNull TextView title) {
    this.rootView = rootView;
    this.banner = banner;
    this.checkAllActivity = checkAllActivity;
    this.clock = clock;
    this.composeView = composeView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemNightTimeSalesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params for the inflated root, and it must be non-null when
   * attachToParent is true because the root is then added to it with addView.
   */
  @NonNull
  public static ShpListitemNightTimeSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_night_time_sales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemNightTimeSalesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.banner;
      ShapeableImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.check_all_activity;
      TextView checkAllActivity = ViewBindings.findChildViewById(rootView, id);
      if (checkAllActivity == null) {
        break missingId;
      }

      // Lookups run banner, check_all_activity, clock, compose_view, title; e.g. if the first two
      // exist but clock does not, id still holds R.id.clock at the break and the last two views
      // are never searched.
      id = R.id.clock;
      ShpCountDownClock clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException rather than the missing-view error.
      return new ShpListitemNightTimeSalesBinding((ConstraintLayout) rootView, banner,
          checkAllActivity, clock, composeView, title);
    }
    // Only reached through a break, so id is the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
