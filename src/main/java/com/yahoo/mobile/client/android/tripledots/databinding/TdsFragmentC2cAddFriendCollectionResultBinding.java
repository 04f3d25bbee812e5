/*
 * Binds the views of the tds_fragment_c2c_add_friend_collection_result layout to typed final
 * fields, so callers reach each child without repeated lookups. Both inflate overloads end in
 * bind, which finds twelve required children under the root and passes them to the private
 * constructor. getRoot then returns the ConstraintLayout root. Nothing changes after construction,
 * so a binding reflects the hierarchy as it was at bind time. A missing child stops binding with a
 * NullPointerException that names that child's resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

public final class TdsFragmentC2cAddFriendCollectionResultBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the given view to ConstraintLayout, so a layout with a
   * different root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsEmptyButton;

  @NonNull
  public final TextView tdsEmptyDescription;

  @NonNull
  public final ImageView tdsEmptyIcon;

  @NonNull
  public final Guideline tdsEndGuideline;

  @NonNull
  public final Guideline tdsEndGuideline10Percentage;

  /**
   * A ViewStub replaces itself in the hierarchy when it is inflated, so this field keeps pointing
   * at the stub, not at the view it produces.
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  @NonNull
  public final ConstraintLayout tdsResultEmptyContainer;

  @NonNull
  public final RecyclerView tdsResultRecyclerView;

  @NonNull
  public final TextView tdsResultTitle;

  @NonNull
  public final Guideline tdsStartGuideline;

  @NonNull
  public final Guideline tdsStartGuideline10Percentage;

  @NonNull
  public final Guideline tdsTopGuideline15Percentage;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already been
   * null-checked there.
   */
  private TdsFragmentC2cAddFriendCollectionResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton tdsEmptyButton, @NonNull TextView tdsEmptyDescription,
      @NonNull ImageView tdsEmptyIcon, @NonNull Guideline tdsEndGuideline,
      @NonNull Guideline tdsEndGuideline10Percentage, @NonNull ViewStub tdsLoadingViewStub,
      @NonNull ConstraintLayout tdsResultEmptyContainer, @NonNull RecyclerView tdsResultRecyclerView,
      @NonNull TextView tdsResultTitle, @NonNull Guideline tdsStartGuideline,
      @NonNull Guideline tdsStartGuideline10Percentage,
      @NonNull Guideline tdsTopGuideline15Percentage) {
    this.rootView = rootView;
    this.tdsEmptyButton = tdsEmptyButton;
    this.tdsEmptyDescription = tdsEmptyDescription;
    this.tdsEmptyIcon = tdsEmptyIcon;
    this.tdsEndGuideline = tdsEndGuideline;
    this.tdsEndGuideline10Percentage = tdsEndGuideline10Percentage;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
    this.tdsResultEmptyContainer = tdsResultEmptyContainer;
    this.tdsResultRecyclerView = tdsResultRecyclerView;
    this.tdsResultTitle = tdsResultTitle;
    this.tdsStartGuideline = tdsStartGuideline;
    this.tdsStartGuideline10Percentage = tdsStartGuideline10Percentage;
    this.tdsTopGuideline15Percentage = tdsTopGuideline15Percentage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no container to build layout
   * params from, and the caller must attach the root.
   */
  @NonNull
  public static TdsFragmentC2cAddFriendCollectionResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cAddFriendCollectionResultBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root. Passing false makes
    // inflate return the layout's own root rather than parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_add_friend_collection_result, parent, false);
    // Attaching is done here by hand after inflation. attachToParent true therefore needs a
    // non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a hierarchy that was inflated elsewhere, as long as its root is a
   * ConstraintLayout holding every listed id below it.
   */
  @NonNull
  public static TdsFragmentC2cAddFriendCollectionResultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path after it, with id
    // still set to the resource that was not found.
    missingId: {
      id = R.id.tds_empty_button;
      MaterialButton tdsEmptyButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyButton == null) {
        break missingId;
      }

      id = R.id.tds_empty_description;
      TextView tdsEmptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyDescription == null) {
        break missingId;
      }

      // Example: if tds_empty_icon is absent, the two earlier lookups succeed, id holds
      // tds_empty_icon's value at the break, and the message names that view rather than any later
      // one.
      id = R.id.tds_empty_icon;
      ImageView tdsEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyIcon == null) {
        break missingId;
      }

      id = R.id.tds_end_guideline;
      Guideline tdsEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (tdsEndGuideline == null) {
        break missingId;
      }

      id = R.id.tds_end_guideline_10_percentage;
      Guideline tdsEndGuideline10Percentage = ViewBindings.findChildViewById(rootView, id);
      if (tdsEndGuideline10Percentage == null) {
        break missingId;
      }

      id = R.id.tds_loading_view_stub;
      ViewStub tdsLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_result_empty_container;
      ConstraintLayout tdsResultEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsResultEmptyContainer == null) {
        break missingId;
      }

      id = R.id.tds_result_recycler_view;
      RecyclerView tdsResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tdsResultRecyclerView == null) {
        break missingId;
      }

      id = R.id.tds_result_title;
      TextView tdsResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsResultTitle == null) {
        break missingId;
      }

      id = R.id.tds_start_guideline;
      Guideline tdsStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (tdsStartGuideline == null) {
        break missingId;
      }

      id = R.id.tds_start_guideline_10_percentage;
      Guideline tdsStartGuideline10Percentage = ViewBindings.findChildViewById(rootView, id);
      if (tdsStartGuideline10Percentage == null) {
        break missingId;
      }

      id = R.id.tds_top_guideline_15_percentage;
      Guideline tdsTopGuideline15Percentage = ViewBindings.findChildViewById(rootView, id);
      if (tdsTopGuideline15Percentage == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The root cast happens after the child
      // lookups, so a missing child is reported before a wrong root type.
      return new TdsFragmentC2cAddFriendCollectionResultBinding((ConstraintLayout) rootView,
          tdsEmptyButton, tdsEmptyDescription, tdsEmptyIcon, tdsEndGuideline,
          tdsEndGuideline10Percentage, tdsLoadingViewStub, tdsResultEmptyContainer,
          tdsResultRecyclerView, tdsResultTitle, tdsStartGuideline, tdsStartGuideline10Percentage,
          tdsTopGuideline15Percentage);
    }
    // getResourceName turns the int id into its full package:type/entry name so the message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here, at bind time, instead of leaving a null in a field marked
    // @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
