/*
 * Binds the booth promotion dialog layout: a ConstraintLayout root with a FragmentContainerView, a
 * header LinearLayout, a cancel ImageView and a title TextView below it. inflate builds the layout
 * and hands its root to bind. bind finds the four views by id in a fixed order and stops at the
 * first missing one, throwing a NullPointerException with that view's resource name. Otherwise the
 * private constructor stores the root and the four views in final fields.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBoothPromotionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exposed as the container view only; this holder neither adds nor tracks any fragment inside
   * it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView ivBoothPromotionCancel;

  @NonNull
  public final LinearLayout layoutBoothPromotionHeader;

  @NonNull
  public final TextView tvBoothPromotionTitle;

  /**
   * Only bind calls this, with every argument already checked non-null and the root already cast.
   */
  private AucFragmentBoothPromotionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull ImageView ivBoothPromotionCancel,
      @NonNull LinearLayout layoutBoothPromotionHeader, @NonNull TextView tvBoothPromotionTitle) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.ivBoothPromotionCancel = ivBoothPromotionCancel;
    this.layoutBoothPromotionHeader = layoutBoothPromotionHeader;
    this.tvBoothPromotionTitle = tvBoothPromotionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBoothPromotionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, so nothing is attached and the root comes back unparented.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBoothPromotionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies LayoutParams during inflation; attaching is done below, so bind
    // always receives the inflated root. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_booth_promotion_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBoothPromotionDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Lookups run fragment_container, iv_booth_promotion_cancel, layout_booth_promotion_header,
    // then tv_booth_promotion_title. With the last two both missing, the message names
    // layout_booth_promotion_header.
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_booth_promotion_cancel;
      ImageView ivBoothPromotionCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBoothPromotionCancel == null) {
        break missingId;
      }

      id = R.id.layout_booth_promotion_header;
      LinearLayout layoutBoothPromotionHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoothPromotionHeader == null) {
        break missingId;
      }

      id = R.id.tv_booth_promotion_title;
      TextView tvBoothPromotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBoothPromotionTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all four lookups succeed, so a wrongly typed
      // root throws ClassCastException rather than the named NullPointerException.
      return new AucFragmentBoothPromotionDialogBinding((ConstraintLayout) rootView,
          fragmentContainer, ivBoothPromotionCancel, layoutBoothPromotionHeader,
          tvBoothPromotionTitle);
    }
    // Resolves the id left by the failed lookup into its resource name, so the message shows the
    // view's name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
