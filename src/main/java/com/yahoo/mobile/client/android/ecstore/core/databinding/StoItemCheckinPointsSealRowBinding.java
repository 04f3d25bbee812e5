/*
 * Binds the sto_item_checkin_points_seal_row layout, a LinearLayout row with four seal views.
 * Unlike a flat binding, each seal field is itself a StoCheckInPointsSealBinding, built by passing
 * the found seal view to that class's bind. This bind works through seal_1 to seal_4 in order,
 * building each nested binding right after its view is found. It throws, naming the first seal id
 * that is absent.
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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemCheckinPointsSealRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each seal is held as a nested binding rather than a View, so the seal's own child views are
   * reached through that binding's fields.
   */
  @NonNull
  public final StoCheckInPointsSealBinding seal1;

  @NonNull
  public final StoCheckInPointsSealBinding seal2;

  @NonNull
  public final StoCheckInPointsSealBinding seal3;

  @NonNull
  public final StoCheckInPointsSealBinding seal4;

  /**
   * Private, so all four nested bindings come from bind and belong to seals under the same row.
   */
  private StoItemCheckinPointsSealRowBinding(@NonNull LinearLayout rootView,
      @NonNull StoCheckInPointsSealBinding seal1, @NonNull StoCheckInPointsSealBinding seal2,
      @NonNull StoCheckInPointsSealBinding seal3, @NonNull StoCheckInPointsSealBinding seal4) {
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
  public static StoItemCheckinPointsSealRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemCheckinPointsSealRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching with addView follows, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_checkin_points_seal_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemCheckinPointsSealRowBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.seal_1;
      // Looked up as a plain View because the nested bind takes the seal's root view rather than a
      // specific widget type.
      View seal1 = ViewBindings.findChildViewById(rootView, id);
      if (seal1 == null) {
        break missingId;
      }
      // The nested binding is built before seal_2 is looked up. When a later seal is missing, the
      // nested bindings already built are dropped when the exception is thrown. Any exception from
      // the nested bind propagates unchanged, since nothing here catches it.
      StoCheckInPointsSealBinding binding_seal1 = StoCheckInPointsSealBinding.bind(seal1);

      id = R.id.seal_2;
      View seal2 = ViewBindings.findChildViewById(rootView, id);
      if (seal2 == null) {
        break missingId;
      }
      StoCheckInPointsSealBinding binding_seal2 = StoCheckInPointsSealBinding.bind(seal2);

      id = R.id.seal_3;
      View seal3 = ViewBindings.findChildViewById(rootView, id);
      if (seal3 == null) {
        break missingId;
      }
      StoCheckInPointsSealBinding binding_seal3 = StoCheckInPointsSealBinding.bind(seal3);

      id = R.id.seal_4;
      // For example, if only seal_4 is missing, three nested bindings are built, and then the
      // block leaves with id set to seal_4.
      View seal4 = ViewBindings.findChildViewById(rootView, id);
      if (seal4 == null) {
        break missingId;
      }
      StoCheckInPointsSealBinding binding_seal4 = StoCheckInPointsSealBinding.bind(seal4);

      // The row root must be a LinearLayout; this cast runs only after all four seals are found
      // and bound.
      return new StoItemCheckinPointsSealRowBinding((LinearLayout) rootView, binding_seal1,
          binding_seal2, binding_seal3, binding_seal4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only this method's own lookups produce this message; failures inside the nested bind surface
    // with whatever that method throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
