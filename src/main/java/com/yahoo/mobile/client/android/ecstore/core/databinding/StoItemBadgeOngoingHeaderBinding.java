/*
 * Binds the sto_item_badge_ongoing_header layout, a LinearLayout root holding one MaterialButton,
 * to typed fields. Both inflate overloads go through bind, which returns the binding when the
 * button is found by id and otherwise throws a NullPointerException naming the missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemBadgeOngoingHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton ongoingBadgeAllButton;

  private StoItemBadgeOngoingHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton ongoingBadgeAllButton) {
    this.rootView = rootView;
    this.ongoingBadgeAllButton = ongoingBadgeAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemBadgeOngoingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemBadgeOngoingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; false leaves attaching to the explicit addView
    // below, which runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_badge_ongoing_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemBadgeOngoingHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ongoing_badge_all_button;
      // The search covers views under the root rather than the root itself, so the button must be
      // a descendant of the LinearLayout.
      MaterialButton ongoingBadgeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (ongoingBadgeAllButton == null) {
        break missingId;
      }

      // With one required view, reaching this line means the lookup succeeded; the root is cast to
      // LinearLayout with no check, so another root type throws ClassCastException.
      return new StoItemBadgeOngoingHeaderBinding((LinearLayout) rootView, ongoingBadgeAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
