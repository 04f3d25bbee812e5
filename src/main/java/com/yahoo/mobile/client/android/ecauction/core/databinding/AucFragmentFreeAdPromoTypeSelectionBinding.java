/*
 * Gives typed access to the views of the free-ad promo type selection layout, so callers can use
 * them without repeated lookups. A caller either calls inflate, which inflates the layout and
 * passes its root to bind, or hands an already inflated root straight to bind. bind looks up nine
 * child views by ID in a fixed order and stops at the first one it cannot find, throwing an error
 * that names that ID. Only when every lookup succeeds does it build the binding through the
 * private constructor, and it casts the root to ConstraintLayout, so the layout's top element must
 * be one.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Every field is final and is set only by the private constructor, which bind calls after all its
 * lookups succeed, so no instance ever holds a null view.
 */
public final class AucFragmentFreeAdPromoTypeSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioGroup adTypeOptionGroup;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final View contentBg;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final LinearLayout llCmsFreeAdBannerGroup;

  @NonNull
  public final TextView promoEventDetailTv;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvProductInfoPanelTitle;

  /**
   * The constructor is private, so bind is the only way in, and its checks always run before
   * construction.
   */
  private AucFragmentFreeAdPromoTypeSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup adTypeOptionGroup, @NonNull Button buttonSend, @NonNull View contentBg,
      @NonNull ConstraintLayout header, @NonNull ImageView ivCancel,
      @NonNull LinearLayout llCmsFreeAdBannerGroup, @NonNull TextView promoEventDetailTv,
      @NonNull TextView tvHeaderTitle, @NonNull TextView tvProductInfoPanelTitle) {
    this.rootView = rootView;
    this.adTypeOptionGroup = adTypeOptionGroup;
    this.buttonSend = buttonSend;
    this.contentBg = contentBg;
    this.header = header;
    this.ivCancel = ivCancel;
    this.llCmsFreeAdBannerGroup = llCmsFreeAdBannerGroup;
    this.promoEventDetailTv = promoEventDetailTv;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvProductInfoPanelTitle = tvProductInfoPanelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, the top of the inflated hierarchy, not
    // the parent it may have been added to.
    return rootView;
  }

  @NonNull
  public static AucFragmentFreeAdPromoTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and the caller must add
    // getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentFreeAdPromoTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root, which bind
    // needs to search. The parent, if given, still supplies layout params for that root.
    View root = inflater.inflate(R.layout.auc_fragment_free_ad_promo_type_selection, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentFreeAdPromoTypeSelectionBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be named in the error.
    int id;
    // Any break leaves this block and skips the return, so control falls to the throw while id
    // still holds the ID that failed.
    missingId: {
      id = R.id.ad_type_option_group;
      RadioGroup adTypeOptionGroup = ViewBindings.findChildViewById(rootView, id);
      if (adTypeOptionGroup == null) {
        break missingId;
      }

      id = R.id.button_send;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.content_bg;
      View contentBg = ViewBindings.findChildViewById(rootView, id);
      if (contentBg == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ll_cms_free_ad_banner_group;
      LinearLayout llCmsFreeAdBannerGroup = ViewBindings.findChildViewById(rootView, id);
      if (llCmsFreeAdBannerGroup == null) {
        break missingId;
      }

      id = R.id.promo_event_detail_tv;
      TextView promoEventDetailTv = ViewBindings.findChildViewById(rootView, id);
      if (promoEventDetailTv == null) {
        break missingId;
      }

      id = R.id.tv_header_title;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tv_product_info_panel_title;
      TextView tvProductInfoPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductInfoPanelTitle == null) {
        break missingId;
      }

      return new AucFragmentFreeAdPromoTypeSelectionBinding((ConstraintLayout) rootView,
          adTypeOptionGroup, buttonSend, contentBg, header, ivCancel, llCmsFreeAdBannerGroup,
          promoEventDetailTv, tvHeaderTitle, tvProductInfoPanelTitle);
    }
    // For example, if button_send is absent, the break after that lookup leaves id at
    // R.id.button_send, and the message carries the full resource name that getResourceName
    // returns for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
