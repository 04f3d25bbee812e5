/*
 * Binds the feature-tip layout, a FrameLayout root holding an arrow, a card container, a ViewStub
 * for the card and a shadow view. inflate builds the layout and calls bind. bind resolves the four
 * children by id in order and throws with the resource name of the first missing one. featureTip
 * and the private rootView field refer to the same root object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.mango.ArrowView;

public final class StoFeatureTipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout featureTip;

  @NonNull
  public final ArrowView featureTipArrow;

  @NonNull
  public final FrameLayout featureTipCardView;

  @NonNull
  public final ViewStub featureTipCardViewStub;

  @NonNull
  public final View featureTipShadow;

  private StoFeatureTipBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout featureTip,
      @NonNull ArrowView featureTipArrow, @NonNull FrameLayout featureTipCardView,
      @NonNull ViewStub featureTipCardViewStub, @NonNull View featureTipShadow) {
    this.rootView = rootView;
    this.featureTip = featureTip;
    this.featureTipArrow = featureTipArrow;
    this.featureTipCardView = featureTipCardView;
    this.featureTipCardViewStub = featureTipCardViewStub;
    this.featureTipShadow = featureTipShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFeatureTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFeatureTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps parent's layout params without adding the view. The view
    // is added only when attachToParent is true, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.sto_feature_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFeatureTipBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // This is taken from the root before any lookup, so featureTip is never the reported missing
      // view. A root that is not a FrameLayout throws ClassCastException here, ahead of every id
      // check.
      FrameLayout featureTip = (FrameLayout) rootView;

      id = R.id.feature_tip_arrow;
      ArrowView featureTipArrow = ViewBindings.findChildViewById(rootView, id);
      if (featureTipArrow == null) {
        break missingId;
      }

      id = R.id.feature_tip_card_view;
      FrameLayout featureTipCardView = ViewBindings.findChildViewById(rootView, id);
      if (featureTipCardView == null) {
        break missingId;
      }

      id = R.id.feature_tip_card_view_stub;
      // A ViewStub detaches itself from its parent once inflated. Binding a hierarchy after that
      // point therefore fails here with this id, unless another view carries the same id.
      ViewStub featureTipCardViewStub = ViewBindings.findChildViewById(rootView, id);
      if (featureTipCardViewStub == null) {
        break missingId;
      }

      id = R.id.feature_tip_shadow;
      View featureTipShadow = ViewBindings.findChildViewById(rootView, id);
      if (featureTipShadow == null) {
        break missingId;
      }

      // featureTip and the first argument are the same root object, so getRoot() and featureTip
      // always match.
      return new StoFeatureTipBinding((FrameLayout) rootView, featureTip, featureTipArrow,
          featureTipCardView, featureTipCardViewStub, featureTipShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
