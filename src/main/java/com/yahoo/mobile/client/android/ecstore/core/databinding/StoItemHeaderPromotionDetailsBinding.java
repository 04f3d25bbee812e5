/*
 * Binds the sto_item_header_promotion_details layout, a LinearLayout, to typed child views: a
 * category scroll layout, two ECSuperImageViews, three TextViews, and a nested
 * StoPromotionDetailsContentBinding for an included section. inflate builds the tree and calls
 * bind. bind looks up each child by id in a fixed order and stops at the first one that is absent,
 * throwing with that view's resource name. For the included section, bind wraps the found view in
 * its own binding, and that wrapping happens partway through the sequence. The root is cast and
 * the binding created only after every step succeeds.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

@SuppressWarnings("ALL")
public final class StoItemHeaderPromotionDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StoHorizontalScrollLayout promotionDetailCategoryContainer;

  /**
   * This field holds a binding rather than a view, so callers reach the included section's
   * children through it. The included section's root view is that binding's root.
   */
  @NonNull
  public final StoPromotionDetailsContentBinding promotionDetailContentContainer;

  @NonNull
  public final ECSuperImageView promotionDetailImage;

  @NonNull
  public final TextView promotionDetailMethod;

  @NonNull
  public final ECSuperImageView promotionDetailStoreIcon;

  @NonNull
  public final TextView promotionDetailTime;

  @NonNull
  public final TextView promotionDetailTitle;

  private StoItemHeaderPromotionDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull StoHorizontalScrollLayout promotionDetailCategoryContainer,
      @NonNull StoPromotionDetailsContentBinding promotionDetailContentContainer,
      @NonNull ECSuperImageView promotionDetailImage, @NonNull TextView promotionDetailMethod,
      @NonNull ECSuperImageView promotionDetailStoreIcon, @NonNull TextView promotionDetailTime,
      @NonNull TextView promotionDetailTitle) {
    this.rootView = rootView;
    this.promotionDetailCategoryContainer = promotionDetailCategoryContainer;
    this.promotionDetailContentContainer = promotionDetailContentContainer;
    this.promotionDetailImage = promotionDetailImage;
    this.promotionDetailMethod = promotionDetailMethod;
    this.promotionDetailStoreIcon = promotionDetailStoreIcon;
    this.promotionDetailTime = promotionDetailTime;
    this.promotionDetailTitle = promotionDetailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemHeaderPromotionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemHeaderPromotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_header_promotion_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemHeaderPromotionDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.promotion_detail_category_container;
      StoHorizontalScrollLayout promotionDetailCategoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailCategoryContainer == null) {
        break missingId;
      }

      id = R.id.promotion_detail_content_container;
      // The included view is fetched as a plain View because its typed children are resolved by
      // StoPromotionDetailsContentBinding.bind, not here.
      View promotionDetailContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailContentContainer == null) {
        break missingId;
      }
      // The nested bind runs before the lookups for the image, method, store icon, time and title.
      // Anything it throws surfaces ahead of a missing-id error for those later views, and it is
      // not caught by the labeled block.
      StoPromotionDetailsContentBinding binding_promotionDetailContentContainer = StoPromotionDetailsContentBinding.bind(promotionDetailContentContainer);

      // Remaining order: promotion_detail_image, promotion_detail_method,
      // promotion_detail_store_icon, promotion_detail_time, promotion_detail_title. The first
      // absent id in this order is the one reported.
      id = R.id.promotion_detail_image;
      ECSuperImageView promotionDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailImage == null) {
        break missingId;
      }

      id = R.id.promotion_detail_method;
      TextView promotionDetailMethod = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailMethod == null) {
        break missingId;
      }

      id = R.id.promotion_detail_store_icon;
      // A second ECSuperImageView, kept in a separate field from promotionDetailImage. Each is
      // matched by its own id, so swapping the ids in the layout would swap which field holds
      // which image.
      ECSuperImageView promotionDetailStoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailStoreIcon == null) {
        break missingId;
      }

      id = R.id.promotion_detail_time;
      TextView promotionDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailTime == null) {
        break missingId;
      }

      id = R.id.promotion_detail_title;
      TextView promotionDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here. A wrong root type is noticed only after all
      // lookups and the nested bind have passed.
      return new StoItemHeaderPromotionDetailsBinding((LinearLayout) rootView,
          promotionDetailCategoryContainer, binding_promotionDetailContentContainer,
          promotionDetailImage, promotionDetailMethod, promotionDetailStoreIcon,
          promotionDetailTime, promotionDetailTitle);
    }
    // Example: if the views up to promotion_detail_method are present but
    // promotion_detail_store_icon is missing, id equals R.id.promotion_detail_store_icon here, and
    // the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
