/*
 * Binds the promise bottom-sheet row layout to typed references. inflate builds the tree from
 * R.layout.shp_listitem_bottom_sheet_promise, and bind looks up an image button and two text views
 * under the ConstraintLayout root. The three lookups run in a fixed order and stop at the first
 * missing id, which is reported in a NullPointerException. A returned binding therefore always has
 * all three views.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemBottomSheetPromiseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton checkPromiseLink;

  @NonNull
  public final AppCompatTextView desc;

  @NonNull
  public final AppCompatTextView promise;

  private ShpListitemBottomSheetPromiseBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton checkPromiseLink, @NonNull AppCompatTextView desc,
      @NonNull AppCompatTextView promise) {
    this.rootView = rootView;
    this.checkPromiseLink = checkPromiseLink;
    this.desc = desc;
    this.promise = promise;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheetPromiseBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheetPromiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheet_promise, parent, false);
    // Asking for attachment with a null parent fails at addView, so a parent must be supplied
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheetPromiseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.check_promise_link;
      AppCompatImageButton checkPromiseLink = ViewBindings.findChildViewById(rootView, id);
      if (checkPromiseLink == null) {
        break missingId;
      }

      id = R.id.desc;
      AppCompatTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.promise;
      AppCompatTextView promise = ViewBindings.findChildViewById(rootView, id);
      if (promise == null) {
        break missingId;
      }

      // The cast limits bind to a ConstraintLayout root. Any other view class throws
      // ClassCastException here, after the children have already been found.
      return new ShpListitemBottomSheetPromiseBinding((ConstraintLayout) rootView,
          checkPromiseLink, desc, promise);
    }
    // getResourceName turns the numeric id into its resource name for the message. For example, a
    // missing desc view is reported by the name of the desc id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
