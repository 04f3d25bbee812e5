/*
 * Inflates the auc_landing_page_prism_stream_item_delete_mask layout, a FrameLayout holding an
 * ImageButton, and binds the button together with the root. bind looks up only the button by id.
 * The root is exposed both through getRoot and as deleteMaskView, the same object under two names.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPagePrismStreamItemDeleteMaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final FrameLayout deleteMaskView;

  private AucLandingPagePrismStreamItemDeleteMaskBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull FrameLayout deleteMaskView) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.deleteMaskView = deleteMaskView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePrismStreamItemDeleteMaskBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePrismStreamItemDeleteMaskBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from the parent without
    // adding it. The addView below runs only when attachToParent is true and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.auc_landing_page_prism_stream_item_delete_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePrismStreamItemDeleteMaskBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // The mask view is the root itself rather than a child, so it needs no lookup and cannot be
      // missing. The cast comes after the button check, so a missing btn_delete is reported before
      // any type mismatch of the root.
      FrameLayout deleteMaskView = (FrameLayout) rootView;

      return new AucLandingPagePrismStreamItemDeleteMaskBinding((FrameLayout) rootView, btnDelete,
          deleteMaskView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
