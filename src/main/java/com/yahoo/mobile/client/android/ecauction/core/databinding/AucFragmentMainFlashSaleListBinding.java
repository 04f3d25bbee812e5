/*
 * Binds the flash sale list layout to typed references: a FrameLayout root holding a RecyclerView
 * and an included no-result view. bind finds the included view and passes it to
 * AucFragmentMainFlashSaleNoResultViewBinding.bind before it looks for the RecyclerView. The
 * included layout must therefore also pass that nested bind.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMainFlashSaleListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AucFragmentMainFlashSaleNoResultViewBinding emptyViewContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private AucFragmentMainFlashSaleListBinding(@NonNull FrameLayout rootView,
      @NonNull AucFragmentMainFlashSaleNoResultViewBinding emptyViewContainer,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyViewContainer = emptyViewContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainFlashSaleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainFlashSaleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the result is always the layout root, whether or not it is
    // added to parent below.
    View root = inflater.inflate(R.layout.auc_fragment_main_flash_sale_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainFlashSaleListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.empty_view_container;
      View emptyViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewContainer == null) {
        break missingId;
      }
      // The nested bind casts this view to ConstraintLayout and requires its guideline, image and
      // title children. If one is absent, it throws with that inner id, so the failure names an id
      // from the included layout rather than from this one.
      AucFragmentMainFlashSaleNoResultViewBinding binding_emptyViewContainer = AucFragmentMainFlashSaleNoResultViewBinding.bind(emptyViewContainer);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, only after both
      // children have been found.
      return new AucFragmentMainFlashSaleListBinding((FrameLayout) rootView,
          binding_emptyViewContainer, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
