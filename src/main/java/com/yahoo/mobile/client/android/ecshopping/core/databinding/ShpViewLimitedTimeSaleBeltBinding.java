/*
 * Binds a layout that is inflated straight into a caller's container, exposing three views: a
 * ShpDayCountDownClockTextView and two TextViews. inflate attaches the views to parent and binds
 * parent, so getRoot returns that container. bind looks up the three views in order and throws a
 * NullPointerException naming the first missing one.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDayCountDownClockTextView;

public final class ShpViewLimitedTimeSaleBeltBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShpDayCountDownClockTextView productitemMarketingCountdown;

  @NonNull
  public final TextView productitemMarketingDuration;

  @NonNull
  public final TextView productitemMarketingTitle;

  private ShpViewLimitedTimeSaleBeltBinding(@NonNull View rootView,
      @NonNull ShpDayCountDownClockTextView productitemMarketingCountdown,
      @NonNull TextView productitemMarketingDuration, @NonNull TextView productitemMarketingTitle) {
    this.rootView = rootView;
    this.productitemMarketingCountdown = productitemMarketingCountdown;
    this.productitemMarketingDuration = productitemMarketingDuration;
    this.productitemMarketingTitle = productitemMarketingTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpViewLimitedTimeSaleBeltBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent", since attaching to a container is the only way this
    // layout is inflated here.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is parent itself, so it is dropped and parent is bound. Any older child of
    // parent with one of these IDs is found before the new views.
    inflater.inflate(R.layout.shp_view_limited_time_sale_belt, parent);
    return bind(parent);
  }

  @NonNull
  public static ShpViewLimitedTimeSaleBeltBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.productitem_marketing_countdown;
      // A view carrying this ID but of another class throws ClassCastException at this assignment,
      // not the NullPointerException below.
      ShpDayCountDownClockTextView productitemMarketingCountdown = ViewBindings.findChildViewById(rootView, id);
      if (productitemMarketingCountdown == null) {
        break missingId;
      }

      id = R.id.productitem_marketing_duration;
      TextView productitemMarketingDuration = ViewBindings.findChildViewById(rootView, id);
      if (productitemMarketingDuration == null) {
        break missingId;
      }

      id = R.id.productitem_marketing_title;
      TextView productitemMarketingTitle = ViewBindings.findChildViewById(rootView, id);
      if (productitemMarketingTitle == null) {
        break missingId;
      }

      return new ShpViewLimitedTimeSaleBeltBinding(rootView, productitemMarketingCountdown,
          productitemMarketingDuration, productitemMarketingTitle);
    }
    // id holds the last ID tried. For example, it is R.id.productitem_marketing_duration when the
    // countdown view was found but the duration view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
