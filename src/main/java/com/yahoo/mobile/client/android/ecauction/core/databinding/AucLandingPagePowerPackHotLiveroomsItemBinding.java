/*
 * Holds a layout whose root is a LiveRoomCardView with no other bound children; bind checks for
 * null, casts, and keeps the same card as both rootView and liveRoomCardView.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.LiveRoomCardView;

public final class AucLandingPagePowerPackHotLiveroomsItemBinding implements ViewBinding {
  @NonNull
  private final LiveRoomCardView rootView;

  @NonNull
  public final LiveRoomCardView liveRoomCardView;

  private AucLandingPagePowerPackHotLiveroomsItemBinding(@NonNull LiveRoomCardView rootView,
      @NonNull LiveRoomCardView liveRoomCardView) {
    this.rootView = rootView;
    this.liveRoomCardView = liveRoomCardView;
  }

  @Override
  @NonNull
  public LiveRoomCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePowerPackHotLiveroomsItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePowerPackHotLiveroomsItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are taken from parent without attaching; addView attaches the view only when
    // asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_landing_page_power_pack_hot_liverooms_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePowerPackHotLiveroomsItemBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView, because the cast below would accept
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is any other view class.
    LiveRoomCardView liveRoomCardView = (LiveRoomCardView) rootView;

    return new AucLandingPagePowerPackHotLiveroomsItemBinding((LiveRoomCardView) rootView,
      liveRoomCardView);
  }
}
