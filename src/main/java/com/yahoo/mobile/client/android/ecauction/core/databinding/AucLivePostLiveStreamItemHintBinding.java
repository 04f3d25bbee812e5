/*
 * Wraps an inflated hint item that holds a single label inside a LinearLayout root. inflate
 * creates the layout and hands it to bind. bind looks up the label beneath the root and throws a
 * NullPointerException naming it if the label is absent, otherwise it wraps both views.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLivePostLiveStreamItemHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPickUpListingFromDiscoverStream;

  private AucLivePostLiveStreamItemHintBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPickUpListingFromDiscoverStream) {
    this.rootView = rootView;
    this.tvPickUpListingFromDiscoverStream = tvPickUpListingFromDiscoverStream;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLivePostLiveStreamItemHintBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLivePostLiveStreamItemHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return the LinearLayout root. The optional
    // addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_live_post_live_stream_item_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLivePostLiveStreamItemHintBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a break here always reports
    // tv_pick_up_listing_from_discover_stream in the exception below.
    missingId: {
      id = R.id.tv_pick_up_listing_from_discover_stream;
      TextView tvPickUpListingFromDiscoverStream = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpListingFromDiscoverStream == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is any other type throws
      // ClassCastException.
      return new AucLivePostLiveStreamItemHintBinding((LinearLayout) rootView,
          tvPickUpListingFromDiscoverStream);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
