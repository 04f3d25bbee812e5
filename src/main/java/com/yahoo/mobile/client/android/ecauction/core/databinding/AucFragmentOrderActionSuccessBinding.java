/*
 * Binds the auc_fragment_order_action_success layout, whose LinearLayout root holds one required
 * ListView. inflate builds the tree and passes its root to bind, which casts the root and looks up
 * the list by id. It then either wraps both in a new instance or throws with the missing id's
 * resource name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentOrderActionSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same LinearLayout object as rootView.
   */
  @NonNull
  public final LinearLayout base;

  @NonNull
  public final ListView lvOrderActionSuccess;

  private AucFragmentOrderActionSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout base, @NonNull ListView lvOrderActionSuccess) {
    this.rootView = rootView;
    this.base = base;
    this.lvOrderActionSuccess = lvOrderActionSuccess;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentOrderActionSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentOrderActionSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, once, if asked.
    View root = inflater.inflate(R.layout.auc_fragment_order_action_success, parent, false);
    // Passing true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentOrderActionSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Throws ClassCastException if the layout's root is not a LinearLayout, before the list is
      // looked up.
      LinearLayout base = (LinearLayout) rootView;

      id = R.id.lv_order_action_success;
      ListView lvOrderActionSuccess = ViewBindings.findChildViewById(rootView, id);
      if (lvOrderActionSuccess == null) {
        break missingId;
      }

      return new AucFragmentOrderActionSuccessBinding((LinearLayout) rootView, base,
          lvOrderActionSuccess);
    }
    // The only way here is the break after a null lookup, so id is always the list's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
