/*
 * Wraps the tds_discover_p13n_header layout and keeps its settings ImageView beside the
 * ConstraintLayout root, so callers skip repeated lookups. The inflate overloads feed bind, which
 * builds the instance or throws a NullPointerException with the missing ID's name.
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
 * Binds the tds_discover_p13n_header layout.
 */
public final class TdsDiscoverP13nHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvDiscoverP13nSettings;

  private TdsDiscoverP13nHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvDiscoverP13nSettings) {
    this.rootView = rootView;
    this.tdsIvDiscoverP13nSettings = tdsIvDiscoverP13nSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverP13nHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverP13nHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching follows in the branch below when asked.
    View root = inflater.inflate(R.layout.tds_discover_p13n_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverP13nHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out of this block to the throw, skipping construction.
    missingId: {
      id = R.id.tds_iv_discover_p13n_settings;
      ImageView tdsIvDiscoverP13nSettings = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverP13nSettings == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new TdsDiscoverP13nHeaderBinding((ConstraintLayout) rootView, tdsIvDiscoverP13nSettings);
    }
    // Converts the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
