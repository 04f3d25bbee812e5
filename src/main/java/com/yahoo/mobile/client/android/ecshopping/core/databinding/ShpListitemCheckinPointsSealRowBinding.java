/*
 * Wraps a row layout that holds four seal sub-layouts, each exposed through its own nested seal
 * binding rather than as a plain view. Callers either inflate the row through one of the inflate
 * overloads or hand an existing view to bind; both paths end in bind. bind looks up seal_1 to
 * seal_4 in order and wraps each found view in a nested binding. If any of the four is absent, no
 * row binding is built and a NullPointerException names the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemCheckinPointsSealRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

@NonNull
public final ShpListitemCheckinPointsSealBinding seal1;

@NonNull
public final ShpListitemCheckinPointsSealBinding seal2;

@NonNull
public final ShpListitemCheckinPointsSealBinding seal3;

@NonNull
public final ShpListitemCheckinPointsSealBinding seal4;

private ShpListitemCheckinPointsSealRowBinding(@NonNull LinearLayout rootView,
      @NonNull ShpListitemCheckinPointsSealBinding seal1,
      @NonNull ShpListitemCheckinPointsSealBinding seal2,
      @NonNull ShpListitemCheckinPointsSealBinding seal3,
      @NonNull ShpListitemCheckinPointsSealBinding seal4) {
this.rootView = rootView;
this.seal1 = seal1;
this.seal2 = seal2;
this.seal3 = seal3;
this.seal4 = seal4;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
  }

@NonNull
public static ShpListitemCheckinPointsSealRowBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ShpListitemCheckinPointsSealRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the attach flag forced to false so the parent only supplies layout parameters;
    // attaching is done by addView below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.shp_listitem_checkin_points_seal_row, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ShpListitemCheckinPointsSealRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
  int id;
  // The labeled block is left by break as soon as a lookup returns null, so id then holds that
  // child's id and the code after the block reports it; reaching the return means all four seals
  // were found.
  missingId: {
    id = R.id.seal_1;
    View seal1 = ViewBindings.findChildViewById(rootView, id);
    if (seal1 == null) {
        break missingId;
      }
      // The nested binding is built from the found view before the next lookup starts, so the
      // seals are processed strictly in order from seal_1 to seal_4.
      ShpListitemCheckinPointsSealBinding binding_seal1 = ShpListitemCheckinPointsSealBinding.bind(seal1);

    id = R.id.seal_2;
    View seal2 = ViewBindings.findChildViewById(rootView, id);
    if (seal2 == null) {
        break missingId;
      }
      ShpListitemCheckinPointsSealBinding binding_seal2 = ShpListitemCheckinPointsSealBinding.bind(seal2);

    id = R.id.seal_3;
    View seal3 = ViewBindings.findChildViewById(rootView, id);
    if (seal3 == null) {
        break missingId;
      }
      ShpListitemCheckinPointsSealBinding binding_seal3 = ShpListitemCheckinPointsSealBinding.bind(seal3);

    id = R.id.seal_4;
    View seal4 = ViewBindings.findChildViewById(rootView, id);
    if (seal4 == null) {
        break missingId;
      }
      ShpListitemCheckinPointsSealBinding binding_seal4 = ShpListitemCheckinPointsSealBinding.bind(seal4);

    // The root is cast to LinearLayout, so a view of any other type throws ClassCastException here
    // even when all four children exist.
    return new ShpListitemCheckinPointsSealRowBinding((LinearLayout) rootView, binding_seal1, binding_seal2, binding_seal3, binding_seal4);
  }
// getResourceName turns the numeric id into its resource name; for example, when seal_3 is absent
// the message ends with a name ending in id/seal_3 instead of a raw integer.
String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
