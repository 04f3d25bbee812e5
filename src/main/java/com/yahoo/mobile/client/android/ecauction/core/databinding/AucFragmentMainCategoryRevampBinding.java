/*
 * Binds the revamped category layout to typed references: a ConstraintLayout root holding an
 * included empty-content layout, two RecyclerViews and a ViewStub. bind resolves the included
 * layout through its own binding class, then the remaining children, and throws with the first
 * missing id. The root is exposed twice, through getRoot() and as categoryContainer, and both hold
 * the same object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMainCategoryRevampBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout categoryContainer;

  /**
   * Wraps the included layout, so its inner views are reached through this nested binding.
   */
  @NonNull
  public final AucEmptyContentBinding emptyContent;

  @NonNull
  public final RecyclerView l1CategoryList;

  @NonNull
  public final RecyclerView l2CategoryList;

  @NonNull
  public final ViewStub loadingViewstub;

  private AucFragmentMainCategoryRevampBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout categoryContainer, @NonNull AucEmptyContentBinding emptyContent,
      @NonNull RecyclerView l1CategoryList, @NonNull RecyclerView l2CategoryList,
      @NonNull ViewStub loadingViewstub) {
    this.rootView = rootView;
    this.categoryContainer = categoryContainer;
    this.emptyContent = emptyContent;
    this.l1CategoryList = l1CategoryList;
    this.l2CategoryList = l2CategoryList;
    this.loadingViewstub = loadingViewstub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainCategoryRevampBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainCategoryRevampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root; adding it to the parent
    // is done separately below.
    View root = inflater.inflate(R.layout.auc_fragment_main_category_revamp, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainCategoryRevampBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is reused as categoryContainer instead of being looked up. This cast runs first,
      // so a root of another type fails with ClassCastException before any id is checked.
      ConstraintLayout categoryContainer = (ConstraintLayout) rootView;

      id = R.id.empty_content;
      View emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }
      // The nested bind runs before the lists are looked up. Any exception it throws propagates
      // unchanged and does not go through the missing-id message below.
      AucEmptyContentBinding binding_emptyContent = AucEmptyContentBinding.bind(emptyContent);

      id = R.id.l1_category_list;
      RecyclerView l1CategoryList = ViewBindings.findChildViewById(rootView, id);
      if (l1CategoryList == null) {
        break missingId;
      }

      id = R.id.l2_category_list;
      RecyclerView l2CategoryList = ViewBindings.findChildViewById(rootView, id);
      if (l2CategoryList == null) {
        break missingId;
      }

      id = R.id.loading_viewstub;
      // bind must run before the stub is inflated, because an inflated ViewStub removes itself
      // from its parent and this lookup would then fail.
      ViewStub loadingViewstub = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewstub == null) {
        break missingId;
      }

      return new AucFragmentMainCategoryRevampBinding((ConstraintLayout) rootView, categoryContainer,
          binding_emptyContent, l1CategoryList, l2CategoryList, loadingViewstub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
