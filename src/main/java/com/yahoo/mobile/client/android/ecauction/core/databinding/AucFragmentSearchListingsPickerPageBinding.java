/*
 * Binds the three child views of the auc_fragment_search_listings_picker_page layout to final
 * fields under a ConstraintLayout root. inflate creates the layout and passes its root to bind.
 * bind resolves cb_send, fragment_container_search and tv_selected_listings_count in that order,
 * then returns a complete binding or throws a NullPointerException with the name of the first id
 * that is missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentSearchListingsPickerPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as CapsuleButton, so the view found under cb_send must be that class or a subclass of
   * it.
   */
  @NonNull
  public final CapsuleButton cbSend;

  @NonNull
  public final FrameLayout fragmentContainerSearch;

  @NonNull
  public final TextView tvSelectedListingsCount;

  private AucFragmentSearchListingsPickerPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton cbSend, @NonNull FrameLayout fragmentContainerSearch,
      @NonNull TextView tvSelectedListingsCount) {
    this.rootView = rootView;
    this.cbSend = cbSend;
    this.fragmentContainerSearch = fragmentContainerSearch;
    this.tvSelectedListingsCount = tvSelectedListingsCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentSearchListingsPickerPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the layout are not resolved, and the root
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentSearchListingsPickerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater whatever attachToParent is, and attaches separately below, so
    // root stays the layout root that bind expects.
    View root = inflater.inflate(R.layout.auc_fragment_search_listings_picker_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentSearchListingsPickerPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cb_send;
      CapsuleButton cbSend = ViewBindings.findChildViewById(rootView, id);
      if (cbSend == null) {
        break missingId;
      }

      id = R.id.fragment_container_search;
      FrameLayout fragmentContainerSearch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerSearch == null) {
        break missingId;
      }

      id = R.id.tv_selected_listings_count;
      TextView tvSelectedListingsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedListingsCount == null) {
        break missingId;
      }

      // The ConstraintLayout cast is applied only after all three lookups succeed, so a missing id
      // is reported before a wrong root type would be.
      return new AucFragmentSearchListingsPickerPageBinding((ConstraintLayout) rootView, cbSend,
          fragmentContainerSearch, tvSelectedListingsCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
