/*
 * Gives typed access to the auc_cms_promotion_fragment layout: an image view, an included loading
 * layout and the RecyclerView for the content. inflate creates the tree and passes its root to
 * bind. bind finds the three children in turn, wraps the loader in its own binding, and returns
 * only when all are present; otherwise it throws with the first missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Binding for auc_cms_promotion_fragment: the promotion list, its loader and the image used for the opening animation.
 */
public final class AucCmsPromotionFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView ivAnimate;

  /**
   * This is a binding of the included loading layout, not a view, so the loader's widgets are
   * reached through it.
   */
  @NonNull
  public final AucLoadingDefaultBinding loaderCmsPromotion;

  @NonNull
  public final RecyclerView recyclerviewContent;

  private AucCmsPromotionFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView ivAnimate,
      @NonNull AucLoadingDefaultBinding loaderCmsPromotion,
      @NonNull RecyclerView recyclerviewContent) {
    this.rootView = rootView;
    this.ivAnimate = ivAnimate;
    this.loaderCmsPromotion = loaderCmsPromotion;
    this.recyclerviewContent = recyclerviewContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCmsPromotionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCmsPromotionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_cms_promotion_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCmsPromotionFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are checked in the order iv_animate, loader_cms_promotion, recyclerview_content. If
      // several are missing, only the first is named in the error.
      id = R.id.iv_animate;
      ECSuperImageView ivAnimate = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimate == null) {
        break missingId;
      }

      id = R.id.loader_cms_promotion;
      View loaderCmsPromotion = ViewBindings.findChildViewById(rootView, id);
      if (loaderCmsPromotion == null) {
        break missingId;
      }
      AucLoadingDefaultBinding binding_loaderCmsPromotion = AucLoadingDefaultBinding.bind(loaderCmsPromotion);

      id = R.id.recyclerview_content;
      RecyclerView recyclerviewContent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewContent == null) {
        break missingId;
      }

      // Cast to FrameLayout, so the view passed to bind must be this layout's root.
      return new AucCmsPromotionFragmentBinding((FrameLayout) rootView, ivAnimate, binding_loaderCmsPromotion, recyclerviewContent);
    }
    // Reached only by a break, with id still holding the failed lookup. getResourceName gives the
    // package:id/name form, for example a name ending in id/recyclerview_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
