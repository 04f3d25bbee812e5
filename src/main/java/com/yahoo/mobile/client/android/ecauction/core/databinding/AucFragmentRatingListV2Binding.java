/*
 * Binds a ConstraintLayout-rooted rating list layout, exposing a RecyclerView, a filter spinner
 * and a mask view as final fields. Both inflate overloads end in bind, which looks the three views
 * up in order and throws NullPointerException naming the first absent id, so a binding is never
 * partly filled.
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

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucMask;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;

public final class AucFragmentRatingListV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FilterOptionSpinner spinnerRatingListFilter;

  /**
   * Declared as AucMask, so the view with this id must be of that class or a subclass, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AucMask vRatingListSpinnerMask;

  private AucFragmentRatingListV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull FilterOptionSpinner spinnerRatingListFilter,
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
  public static AucFragmentRatingListV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentRatingListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the return value is the layout's root, which bind needs,
    // rather than the parent; the root is then added to parent when requested.
    View root = inflater.inflate(R.layout.auc_fragment_rating_list_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentRatingListV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is set before each search so that a break leaves it naming the missing view; for
      // example, if recycler_view is found but spinner_rating_list_filter is not, the message
      // names spinner_rating_list_filter.
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spinner_rating_list_filter;
      FilterOptionSpinner spinnerRatingListFilter = rootView.findViewById(id);
      if (spinnerRatingListFilter == null) {
        break missingId;
      }

      id = R.id.v_rating_list_spinner_mask;
      AucMask vRatingListSpinnerMask = rootView.findViewById(id);
      if (vRatingListSpinnerMask == null) {
        break missingId;
      }

      return new AucFragmentRatingListV2Binding((ConstraintLayout) rootView, recyclerView,
          spinnerRatingListFilter, vRatingListSpinnerMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
