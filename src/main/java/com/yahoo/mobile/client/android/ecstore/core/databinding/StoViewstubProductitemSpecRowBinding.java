/*
 * Binds the spec-row layout, rooted at a FrameLayout, to a typed holder with its one required
 * LinearLayout. Both inflate overloads inflate the layout and pass the root to bind, which finds
 * the child by id and either builds the holder or throws with the missing id's name.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoViewstubProductitemSpecRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout productitemProductSpec;

  private StoViewstubProductitemSpecRowBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout productitemProductSpec) {
    this.rootView = rootView;
    this.productitemProductSpec = productitemProductSpec;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoViewstubProductitemSpecRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoViewstubProductitemSpecRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and the view is added explicitly below, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_viewstub_productitem_spec_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoViewstubProductitemSpecRowBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block past the return, leaving id set to the view that
    // was not found.
    missingId: {
      id = R.id.productitem_product_spec;
      LinearLayout productitemProductSpec = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductSpec == null) {
        break missingId;
      }

      // The cast requires bind's argument to be a FrameLayout, the type getRoot returns.
      return new StoViewstubProductitemSpecRowBinding((FrameLayout) rootView,
          productitemProductSpec);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
