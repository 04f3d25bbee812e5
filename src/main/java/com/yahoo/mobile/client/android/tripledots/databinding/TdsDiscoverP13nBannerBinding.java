/*
 * Resolves the settings MaterialButton of the tds_discover_p13n_banner layout once and keeps it
 * with the root, so callers need no further lookups. The inflate overloads create the tree and
 * hand it to bind. bind may also be called directly on an existing tree, and it throws a
 * NullPointerException naming the ID when the button is missing.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_p13n_banner layout.
 */
public final class TdsDiscoverP13nBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnDiscoverP13nBannerSettings;

  private TdsDiscoverP13nBannerBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnDiscoverP13nBannerSettings) {
    this.rootView = rootView;
    this.tdsBtnDiscoverP13nBannerSettings = tdsBtnDiscoverP13nBannerSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverP13nBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverP13nBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can derive layout params; attaching, if requested, is done
    // explicitly afterwards.
    View root = inflater.inflate(R.layout.tds_discover_p13n_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverP13nBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_btn_discover_p13n_banner_settings;
      // If a view carries this ID but is not a MaterialButton, the assignment fails with
      // ClassCastException instead of taking the missing-ID path.
      MaterialButton tdsBtnDiscoverP13nBannerSettings = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnDiscoverP13nBannerSettings == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new TdsDiscoverP13nBannerBinding((ConstraintLayout) rootView, tdsBtnDiscoverP13nBannerSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
