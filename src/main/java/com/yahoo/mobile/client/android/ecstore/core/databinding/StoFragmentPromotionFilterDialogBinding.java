/*
 * Binds the sto_fragment_promotion_filter_dialog layout, whose root is a ConstraintLayout, to
 * seven sort radio buttons, a submit button and a toolbar. None of these are nested bindings, so
 * each field is the view itself. The two inflate overloads inflate the layout and delegate to
 * bind. bind finds each ID in order and fails with a NullPointerException naming the first one
 * missing. The binding keeps only references, so which sort option is checked lives in the radio
 * buttons themselves.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentPromotionFilterDialogBinding implements ViewBinding {
  /**
   * Unlike the other bindings, this one's root is a ConstraintLayout, and getRoot returns that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the first of seven sort options. Each is a separate field, and grouping them so only
   * one stays checked is left to the views and their callers.
   */
  @NonNull
  public final MaterialRadioButton sortLatest;

  @NonNull
  public final MaterialRadioButton sortPopularity;

  @NonNull
  public final MaterialRadioButton sortPriceHighToLow;

  @NonNull
  public final MaterialRadioButton sortPriceLowToHigh;

  @NonNull
  public final MaterialRadioButton sortRatingCountHighToLow;

  @NonNull
  public final MaterialRadioButton sortRatingHighToLow;

  @NonNull
  public final MaterialRadioButton sortRelevant;

  @NonNull
  public final MaterialButton submit;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * This constructor is called only from bind, with every view already checked for null.
   */
  private StoFragmentPromotionFilterDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialRadioButton sortLatest, @NonNull MaterialRadioButton sortPopularity,
      @NonNull MaterialRadioButton sortPriceHighToLow,
      @NonNull MaterialRadioButton sortPriceLowToHigh,
      @NonNull MaterialRadioButton sortRatingCountHighToLow,
      @NonNull MaterialRadioButton sortRatingHighToLow, @NonNull MaterialRadioButton sortRelevant,
      @NonNull MaterialButton submit, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.sortLatest = sortLatest;
    this.sortPopularity = sortPopularity;
    this.sortPriceHighToLow = sortPriceHighToLow;
    this.sortPriceLowToHigh = sortPriceLowToHigh;
    this.sortRatingCountHighToLow = sortRatingCountHighToLow;
    this.sortRatingHighToLow = sortRatingHighToLow;
    this.sortRelevant = sortRelevant;
    this.submit = submit;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentPromotionFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The overload uses a null parent with no attach, so the root is returned detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentPromotionFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the root and not the parent. Attaching
    // happens on the next lines, and when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.sto_fragment_promotion_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentPromotionFilterDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The lookups run in the same order as the fields. A layout missing, for example,
    // sort_popularity stops at that point, and the toolbar is never searched.
    missingId: {
      id = R.id.sort_latest;
      MaterialRadioButton sortLatest = ViewBindings.findChildViewById(rootView, id);
      if (sortLatest == null) {
        break missingId;
      }

      id = R.id.sort_popularity;
      MaterialRadioButton sortPopularity = ViewBindings.findChildViewById(rootView, id);
      if (sortPopularity == null) {
        break missingId;
      }

      id = R.id.sort_price_high_to_low;
      MaterialRadioButton sortPriceHighToLow = ViewBindings.findChildViewById(rootView, id);
      if (sortPriceHighToLow == null) {
        break missingId;
      }

      id = R.id.sort_price_low_to_high;
      MaterialRadioButton sortPriceLowToHigh = ViewBindings.findChildViewById(rootView, id);
      if (sortPriceLowToHigh == null) {
        break missingId;
      }

      id = R.id.sort_rating_count_high_to_low;
      MaterialRadioButton sortRatingCountHighToLow = ViewBindings.findChildViewById(rootView, id);
      if (sortRatingCountHighToLow == null) {
        break missingId;
      }

      id = R.id.sort_rating_high_to_low;
      MaterialRadioButton sortRatingHighToLow = ViewBindings.findChildViewById(rootView, id);
      if (sortRatingHighToLow == null) {
        break missingId;
      }

      id = R.id.sort_relevant;
      MaterialRadioButton sortRelevant = ViewBindings.findChildViewById(rootView, id);
      if (sortRelevant == null) {
        break missingId;
      }

      id = R.id.submit;
      MaterialButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. A FrameLayout root would
      // throw ClassCastException even though every child was found.
      return new StoFragmentPromotionFilterDialogBinding((ConstraintLayout) rootView, sortLatest,
          sortPopularity, sortPriceHighToLow, sortPriceLowToHigh, sortRatingCountHighToLow,
          sortRatingHighToLow, sortRelevant, submit, toolbar);
    }
    // This line is reached only through a break from the labelled block. The message carries the
    // resource name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
