/*
 * Holds typed references to the store entry layout's root and its two children: the property
 * switch container and its Lottie animation view. Both inflate paths end in bind. bind takes the
 * root itself as the launch button and looks up the two children by id, then returns a complete
 * binding or throws. Because the button is the root, only the two children can be reported as
 * missing.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import com.yahoo.mobile.client.android.libs.ecmix.core.R;

/**
 * The root FrameLayout doubles as launchAuctionButton, so getRoot() and launchAuctionButton are the
 * same view.
 */
public final class ViewStoreEntryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout launchAuctionButton;

  @NonNull
  public final LinearLayout propertySwitchLayout;

  @NonNull
  public final LottieAnimationView propertySwitchLottieAnimationView;

  /**
   * Private, so bind is the only way to build an instance and its lookups always succeed first.
   */
  private ViewStoreEntryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout launchAuctionButton, @NonNull LinearLayout propertySwitchLayout,
      @NonNull LottieAnimationView propertySwitchLottieAnimationView) {
    this.rootView = rootView;
    this.launchAuctionButton = launchAuctionButton;
    this.propertySwitchLayout = propertySwitchLayout;
    this.propertySwitchLottieAnimationView = propertySwitchLottieAnimationView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStoreEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params until a caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStoreEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create fitting layout params, while attachToRoot false
    // leaves attaching to the check below.
    View root = inflater.inflate(R.layout.view_store_entry, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStoreEntryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The button needs no lookup because the root is cast directly. A root that is not a
      // FrameLayout fails here with ClassCastException before any id check.
      FrameLayout launchAuctionButton = (FrameLayout) rootView;

      // The switch layout is checked before the animation view, so if both are absent only
      // property_switch_layout is reported.
      id = R.id.property_switch_layout;
      // The search covers the views below rootView and never matches rootView itself.
      LinearLayout propertySwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (propertySwitchLayout == null) {
        break missingId;
      }

      id = R.id.property_switch_lottie_animation_view;
      LottieAnimationView propertySwitchLottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (propertySwitchLottieAnimationView == null) {
        break missingId;
      }

      // rootView is cast again here and is the same object as launchAuctionButton.
      return new ViewStoreEntryBinding((FrameLayout) rootView, launchAuctionButton,
          propertySwitchLayout, propertySwitchLottieAnimationView);
    }
    // Only reachable through a break, so id always holds the missing view's id at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
