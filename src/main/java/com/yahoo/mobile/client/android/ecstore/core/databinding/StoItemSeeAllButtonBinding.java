/*
 * Binds a layout with a FrameLayout root that holds a MaterialButton with id btn_see_all. The
 * inflate overloads create the view tree and pass it to bind, which finds the button, casts the
 * root and builds the binding. If the layout lacks the button, bind throws instead of returning a
 * binding with a null field.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemSeeAllButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnSeeAll;

  private StoItemSeeAllButtonBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnSeeAll) {
    this.rootView = rootView;
    this.btnSeeAll = btnSeeAll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemSeeAllButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemSeeAllButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // params without adding it; the addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.sto_item_see_all_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemSeeAllButtonBinding bind(@NonNull View rootView) {
    // id holds the view id being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.btn_see_all;
      MaterialButton btnSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeAll == null) {
        break missingId;
      }

      // The root cast requires the layout's root element to be a FrameLayout.
      return new StoItemSeeAllButtonBinding((FrameLayout) rootView, btnSeeAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
