/*
 * Binds the category-layer layout to typed fields. The inflate overloads build the view tree from
 * the layout resource and pass its root to bind, which looks up each required child by ID, casts
 * it and hands them all to the private constructor. The root ConstraintLayout fills both rootView
 * and ymncCategoryPicker. The empty-view child is wrapped in its own nested binding. If a child is
 * absent, bind throws a NullPointerException naming the first missing ID in lookup order, so a
 * caller gets either a binding with every field set or no binding.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.monocle.R;

public final class YmncFragmentCategoryLayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ymncCategoryPicker;

  @NonNull
  public final MaterialButton ymncConfirmButton;

  @NonNull
  public final ConstraintLayout ymncConfirmContainer;

  /**
   * Holds the nested binding for the empty view, so that view's children are reached through this
   * object's fields instead of the raw view.
   */
  @NonNull
  public final YmncEmptyviewBinding ymncEmptyView;

  /**
   * Points at the stub itself; once the stub is inflated it replaces itself in the hierarchy and
   * this field keeps the detached stub.
   */
  @NonNull
  public final ViewStub ymncLoadingStub;

  @NonNull
  public final TextView ymncProductCount;

  @NonNull
  public final RecyclerView ymncRecyclerView;

  @NonNull
  public final Toolbar ymncToolbar;

  private YmncFragmentCategoryLayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ymncCategoryPicker, @NonNull MaterialButton ymncConfirmButton,
      @NonNull ConstraintLayout ymncConfirmContainer, @NonNull YmncEmptyviewBinding ymncEmptyView,
      @NonNull ViewStub ymncLoadingStub, @NonNull TextView ymncProductCount,
      @NonNull RecyclerView ymncRecyclerView, @NonNull Toolbar ymncToolbar) {
    this.rootView = rootView;
    this.ymncCategoryPicker = ymncCategoryPicker;
    this.ymncConfirmButton = ymncConfirmButton;
    this.ymncConfirmContainer = ymncConfirmContainer;
    this.ymncEmptyView = ymncEmptyView;
    this.ymncLoadingStub = ymncLoadingStub;
    this.ymncProductCount = ymncProductCount;
    this.ymncRecyclerView = ymncRecyclerView;
    this.ymncToolbar = ymncToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentCategoryLayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params on the XML root are dropped and the caller must
    // attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentCategoryLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for its type; attaching
    // happens in the next step, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.ymnc_fragment_category_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentCategoryLayerBinding bind(@NonNull View rootView) {
    // The root view itself is the category picker.
    ConstraintLayout ymncCategoryPicker = (ConstraintLayout) rootView;
    // Set before each lookup, so after a break it still holds the ID that came back null.
    int id;
    // Each failed lookup breaks to the throw below; the label shares its name with the later
    // string, which Java allows because labels have their own namespace.
    missingId: {
      id = R.id.ymnc_confirm_button;
      MaterialButton ymncConfirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (ymncConfirmButton == null) {
        break missingId;
      }

      id = R.id.ymnc_confirm_container;
      ConstraintLayout ymncConfirmContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ymncConfirmContainer == null) {
        break missingId;
      }

      id = R.id.ymnc_empty_view;
      View ymncEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ymncEmptyView == null) {
        break missingId;
      }
      YmncEmptyviewBinding binding_ymncEmptyView = YmncEmptyviewBinding.bind(ymncEmptyView);

      id = R.id.ymnc_loading_stub;
      ViewStub ymncLoadingStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (ymncLoadingStub == null) {
        break missingId;
      }

      id = R.id.ymnc_product_count;
      TextView ymncProductCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ymncProductCount == null) {
        break missingId;
      }

      id = R.id.ymnc_recycler_view;
      RecyclerView ymncRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (ymncRecyclerView == null) {
        break missingId;
      }

      id = R.id.ymnc_toolbar;
      Toolbar ymncToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (ymncToolbar == null) {
        break missingId;
      }

      return new YmncFragmentCategoryLayerBinding((ConstraintLayout) rootView,
          ymncCategoryPicker, ymncConfirmButton, ymncConfirmContainer, binding_ymncEmptyView,
          ymncLoadingStub, ymncProductCount, ymncRecyclerView, ymncToolbar);
    }
    // Turns the numeric ID into its resource name, so a missing toolbar is reported by the name of
    // R.id.ymnc_toolbar rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
