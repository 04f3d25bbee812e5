/*
 * Binds an empty-state layout for candidate listings: a LinearLayout root, also exposed as
 * emptyView, holding an action Button and an image. The inflate overloads create the view and hand
 * it to bind, which checks the button, then the image, and throws on the first one missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucEmptyMyLiveCandidateListingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * If the widget with this ID is not a Button, the assignment in bind throws ClassCastException
   * rather than the missing-ID exception.
   */
  @NonNull
  public final Button btnEmptyContentAction;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageView noResultImg;

  private AucEmptyMyLiveCandidateListingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnEmptyContentAction, @NonNull LinearLayout emptyView,
      @NonNull ImageView noResultImg) {
    this.rootView = rootView;
    this.btnEmptyContentAction = btnEmptyContentAction;
    this.emptyView = emptyView;
    this.noResultImg = noResultImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucEmptyMyLiveCandidateListingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucEmptyMyLiveCandidateListingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root proper layout params;
    // attaching is done only by the explicit addView.
    View root = inflater.inflate(R.layout.auc_empty_my_live_candidate_listings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucEmptyMyLiveCandidateListingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_empty_content_action;
      Button btnEmptyContentAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyContentAction == null) {
        break missingId;
      }

      // The root cast sits between the two lookups and cannot fail for a missing ID; it only
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout emptyView = (LinearLayout) rootView;

      id = R.id.no_result_img;
      ImageView noResultImg = ViewBindings.findChildViewById(rootView, id);
      if (noResultImg == null) {
        break missingId;
      }

      return new AucEmptyMyLiveCandidateListingsBinding((LinearLayout) rootView,
          btnEmptyContentAction, emptyView, noResultImg);
    }
    // Example: if the button exists but no_result_img does not, id has moved on to no_result_img,
    // which is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
