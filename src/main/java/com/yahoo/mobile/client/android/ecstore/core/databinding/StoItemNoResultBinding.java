/*
 * Binds the sto_item_no_result layout, whose root is a StoRectangularFrameLayout holding an
 * ImageView and a TextView. bind first casts the root, then looks up no_result_img and
 * no_result_text in that order. It builds the binding only when both are present, and otherwise
 * throws a NullPointerException naming the first missing ID. inflate creates the tree and
 * delegates to bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoRectangularFrameLayout;

public final class StoItemNoResultBinding implements ViewBinding {
  @NonNull
  private final StoRectangularFrameLayout rootView;

  /**
   * This is the same object as rootView: the container is the layout's root, not a separate child.
   */
  @NonNull
  public final StoRectangularFrameLayout noResultContainer;

  @NonNull
  public final ImageView noResultImg;

  @NonNull
  public final TextView noResultText;

  private StoItemNoResultBinding(@NonNull StoRectangularFrameLayout rootView,
      @NonNull StoRectangularFrameLayout noResultContainer, @NonNull ImageView noResultImg,
      @NonNull TextView noResultText) {
    this.rootView = rootView;
    this.noResultContainer = noResultContainer;
    this.noResultImg = noResultImg;
    this.noResultText = noResultText;
  }

  @Override
  @NonNull
  public StoRectangularFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemNoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemNoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the root itself, which is what bind expects. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.sto_item_no_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemNoResultBinding bind(@NonNull View rootView) {
    // On a missing child view, break out and report the last looked-up ID.
    StoRectangularFrameLayout noResultContainer = (StoRectangularFrameLayout) rootView;
    // The cast just above runs before any lookup. A root of another type therefore fails with
    // ClassCastException before any missing child can be reported.
    int id;
    missingId: {
      id = R.id.no_result_img;
      ImageView noResultImg = ViewBindings.findChildViewById(rootView, id);
      if (noResultImg == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      TextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      // One view is passed as both rootView and noResultContainer, so getRoot and
      // noResultContainer return the same object.
      return new StoItemNoResultBinding((StoRectangularFrameLayout) rootView, noResultContainer,
          noResultImg, noResultText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
