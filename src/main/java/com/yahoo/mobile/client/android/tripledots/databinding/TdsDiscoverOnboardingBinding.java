/*
 * Holds the tds_discover_onboarding views, looked up once, so callers reach the arrow ImageView
 * without searching the tree again. Both inflate overloads end in bind. bind can also wrap a tree
 * inflated elsewhere, and it either builds the instance or throws a NullPointerException naming
 * the missing ID.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_onboarding layout.
 */
public final class TdsDiscoverOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsFragmentDiscoverOnboardingArrow;

  private TdsDiscoverOnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsFragmentDiscoverOnboardingArrow) {
    this.rootView = rootView;
    this.tdsFragmentDiscoverOnboardingArrow = tdsFragmentDiscoverOnboardingArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows ViewBinding's View return type to ConstraintLayout, which the cast in bind
    // guarantees.
    return rootView;
  }

  @NonNull
  public static TdsDiscoverOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach false still lets the inflater build fitting layout params for the
    // root; adding it is left to the branch below.
    View root = inflater.inflate(R.layout.tds_discover_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the throw with id still set to that lookup's ID, so the
    // message names the absent view.
    missingId: {
      id = R.id.tds_fragment_discover_onboarding_arrow;
      ImageView tdsFragmentDiscoverOnboardingArrow = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentDiscoverOnboardingArrow == null) {
        break missingId;
      }

      return new TdsDiscoverOnboardingBinding((ConstraintLayout) rootView, tdsFragmentDiscoverOnboardingArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
