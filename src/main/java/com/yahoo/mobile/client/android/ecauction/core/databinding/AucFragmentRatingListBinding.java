/*
 * Binds the rating list screen's layout, a ConstraintLayout holding a RecyclerView, a
 * FilterOptionSpinner and an AucMask, into a holder with one final field per view. The inflate
 * methods build the tree from auc_fragment_rating_list and pass it to bind. Bind checks the three
 * children in order and throws a NullPointerException naming the first one that is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucMask;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;

public final class AucFragmentRatingListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  
  @NonNull
  public final RecyclerView recyclerView;

  
  @NonNull
  public final FilterOptionSpinner spinnerRatingListFilter;

  
  @NonNull
  public final AucMask vRatingListSpinnerMask;

  private AucFragmentRatingListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull FilterOptionSpinner spinnerRatingListFilter,
      @NonNull AucMask vRatingListSpinnerMask) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.spinnerRatingListFilter = spinnerRatingListFilter;
    this.vRatingListSpinnerMask = vRatingListSpinnerMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentRatingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  
  /**
   * Inflates with attachToRoot false so the returned view is the layout's own root, then adds it
   * to parent only when attachToParent is true; parent must be non-null in that case.
   */
  @NonNull
  public static AucFragmentRatingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_rating_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  
  @NonNull
  public static AucFragmentRatingListBinding bind(@NonNull View rootView) {
    // Set before each lookup, so on a break it holds the id that failed. For example, a missing
    // spinner leaves it at R.id.spinner_rating_list_filter even though recycler_view was found.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spinner_rating_list_filter;
      FilterOptionSpinner spinnerRatingListFilter = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRatingListFilter == null) {
        break missingId;
      }

      id = R.id.v_rating_list_spinner_mask;
      AucMask vRatingListSpinnerMask = ViewBindings.findChildViewById(rootView, id);
      if (vRatingListSpinnerMask == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout, as
      // happens with a view inflated from another layout.
      return new AucFragmentRatingListBinding((ConstraintLayout) rootView, recyclerView,
          spinnerRatingListFilter, vRatingListSpinnerMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
