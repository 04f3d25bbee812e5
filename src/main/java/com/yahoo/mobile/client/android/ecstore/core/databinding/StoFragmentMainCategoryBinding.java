/*
 * Binds the main category layout to typed fields: its ConstraintLayout root holds an empty-content
 * include, two RecyclerViews and a ViewStub for a loading view. Both inflate overloads lead to
 * bind, which checks each child in a fixed order and throws a NullPointerException naming the
 * first missing ID. The root is exposed twice, through getRoot() and as categoryContainer.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentMainCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because the root itself is the container, so no lookup is
   * done for it.
   */
  @NonNull
  public final ConstraintLayout categoryContainer;

  @NonNull
  public final StoEmptyContentBinding emptyContent;

  @NonNull
  public final RecyclerView l1CategoryList;

  @NonNull
  public final RecyclerView l2CategoryList;

  /**
   * Holds the ViewStub found at bind time. Once the stub is inflated it leaves the hierarchy, so
   * this field still points to the stub rather than to the view that replaced it.
   */
  @NonNull
  public final ViewStub loadingViewstub;

  private StoFragmentMainCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout categoryContainer, @NonNull StoEmptyContentBinding emptyContent,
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
  public static StoFragmentMainCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentMainCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_main_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentMainCategoryBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws a
      // ClassCastException before a missing child could be reported.
      ConstraintLayout categoryContainer = (ConstraintLayout) rootView;

      id = R.id.empty_content;
      View emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }
      // StoEmptyContentBinding.bind wraps the include's view, and only that wrapper is kept in
      // this binding.
      StoEmptyContentBinding binding_emptyContent = StoEmptyContentBinding.bind(emptyContent);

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
      ViewStub loadingViewstub = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewstub == null) {
        break missingId;
      }

      return new StoFragmentMainCategoryBinding((ConstraintLayout) rootView, categoryContainer,
          binding_emptyContent, l1CategoryList, l2CategoryList, loadingViewstub);
    }
    // id holds the last ID tried. For example, if l1_category_list is present but l2_category_list
    // is absent, the message ends with the l2_category_list resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
