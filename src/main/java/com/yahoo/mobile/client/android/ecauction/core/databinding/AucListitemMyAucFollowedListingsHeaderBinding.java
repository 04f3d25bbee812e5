/*
 * Binds the followed-listings header layout to typed fields: a ConstraintLayout root with a count
 * text view and a display-mode image. Both inflate overloads end in bind. bind looks up the two
 * children in order and throws a NullPointerException naming the first id it cannot find.
 * Instances come only from bind, so both public fields are non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyAucFollowedListingsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView displayModeList;

  private AucListitemMyAucFollowedListingsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView count, @NonNull ImageView displayModeList) {
    this.rootView = rootView;
    this.count = count;
    this.displayModeList = displayModeList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyAucFollowedListingsHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyAucFollowedListingsHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so the root itself is returned; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.auc_listitem_my_auc_followed_listings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyAucFollowedListingsHeaderBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // If count is missing, id stays at R.id.count and display_mode_list is never looked up; the
    // message names count.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.display_mode_list;
      ImageView displayModeList = ViewBindings.findChildViewById(rootView, id);
      if (displayModeList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new AucListitemMyAucFollowedListingsHeaderBinding((ConstraintLayout) rootView, count,
          displayModeList);
    }
    // The integer id is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
