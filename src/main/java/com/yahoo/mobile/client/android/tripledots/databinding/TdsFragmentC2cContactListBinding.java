/*
 * Binds the tds_fragment_c2c_contact_list layout to fields for a back button, an EmptyView, a
 * header guideline and a RecyclerView, under a ConstraintLayout root. inflate leads to bind, which
 * requires all four children and stops with a NullPointerException naming the first one that is
 * missing. getRoot returns the root that both inflate overloads and bind work on.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

public final class TdsFragmentC2cContactListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsBackButton;

  /**
   * If the view at tds_empty_view has a class other than EmptyView, the assignment in bind fails
   * with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final EmptyView tdsEmptyView;

  /**
   * A Guideline only gives other views a position to constrain to. It draws nothing.
   */
  @NonNull
  public final Guideline tdsGlHeader;

  @NonNull
  public final RecyclerView tdsRecyclerView;

  private TdsFragmentC2cContactListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tdsBackButton, @NonNull EmptyView tdsEmptyView,
      @NonNull Guideline tdsGlHeader, @NonNull RecyclerView tdsRecyclerView) {
    this.rootView = rootView;
    this.tdsBackButton = tdsBackButton;
    this.tdsEmptyView = tdsEmptyView;
    this.tdsGlHeader = tdsGlHeader;
    this.tdsRecyclerView = tdsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cContactListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root. Attaching happens below only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cContactListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // A failed lookup breaks from this block with id naming the missing view. Example: a missing
    // tds_gl_header stops the lookups after two successes.
    missingId: {
      id = R.id.tds_back_button;
      ImageView tdsBackButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsBackButton == null) {
        break missingId;
      }

      id = R.id.tds_empty_view;
      EmptyView tdsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_gl_header;
      Guideline tdsGlHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsGlHeader == null) {
        break missingId;
      }

      id = R.id.tds_recycler_view;
      RecyclerView tdsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecyclerView == null) {
        break missingId;
      }

      // Reached only once all four children are found. The root must be a ConstraintLayout for
      // this cast to succeed.
      return new TdsFragmentC2cContactListBinding((ConstraintLayout) rootView, tdsBackButton,
          tdsEmptyView, tdsGlHeader, tdsRecyclerView);
    }
    // getResourceName gives the readable package:type/entry form of the id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
