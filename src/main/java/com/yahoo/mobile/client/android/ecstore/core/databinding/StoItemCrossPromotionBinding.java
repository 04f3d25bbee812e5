/*
 * Binds sto_item_cross_promotion to typed fields. Its CardView root holds a promotion image, tag,
 * title, duration and participation count, plus eight store image views and a total count text.
 * Both inflate overloads produce a root, attached or detached, and hand it to bind. bind resolves
 * sixteen children by id in a fixed order. It returns the binding only when all of them are
 * present and otherwise throws a NullPointerException naming the first missing id. The class only
 * holds references; filling the views is left to callers.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class StoItemCrossPromotionBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the view it is given to CardView to fill this field.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView brandIconTotalCount;

  /**
   * Container for the store icon row. crossStore1 to crossStore8 are looked up by their own ids,
   * not reached through this container.
   */
  @NonNull
  public final LinearLayout crossPromotionStoreIcon;

  @NonNull
  public final ECSuperImageView crossStore1;

  @NonNull
  public final ECSuperImageView crossStore2;

  @NonNull
  public final ECSuperImageView crossStore3;

  @NonNull
  public final ECSuperImageView crossStore4;

  @NonNull
  public final ECSuperImageView crossStore5;

  @NonNull
  public final ECSuperImageView crossStore6;

  @NonNull
  public final ECSuperImageView crossStore7;

  @NonNull
  public final ECSuperImageView crossStore8;

  /**
   * FrameLayout looked up under its own id, cross_store_8_view, distinct from the crossStore8
   * image view.
   */
  @NonNull
  public final FrameLayout crossStore8View;

  @NonNull
  public final TextView promotionDuration;

  @NonNull
  public final ECSuperImageView promotionImage;

  @NonNull
  public final TextView promotionParticipatedCount;

  /**
   * Tag view from the mango library, resolved like the other children.
   */
  @NonNull
  public final Tag promotionTag;

  @NonNull
  public final TextView promotionTitle;

  private StoItemCrossPromotionBinding(@NonNull CardView rootView,
      @NonNull TextView brandIconTotalCount, @NonNull LinearLayout crossPromotionStoreIcon,
      @NonNull ECSuperImageView crossStore1, @NonNull ECSuperImageView crossStore2,
      @NonNull ECSuperImageView crossStore3, @NonNull ECSuperImageView crossStore4,
      @NonNull ECSuperImageView crossStore5, @NonNull ECSuperImageView crossStore6,
      @NonNull ECSuperImageView crossStore7, @NonNull ECSuperImageView crossStore8,
      @NonNull FrameLayout crossStore8View, @NonNull TextView promotionDuration,
      @NonNull ECSuperImageView promotionImage, @NonNull TextView promotionParticipatedCount,
      @NonNull Tag promotionTag, @NonNull TextView promotionTitle) {
    this.rootView = rootView;
    this.brandIconTotalCount = brandIconTotalCount;
    this.crossPromotionStoreIcon = crossPromotionStoreIcon;
    this.crossStore1 = crossStore1;
    this.crossStore2 = crossStore2;
    this.crossStore3 = crossStore3;
    this.crossStore4 = crossStore4;
    this.crossStore5 = crossStore5;
    this.crossStore6 = crossStore6;
    this.crossStore7 = crossStore7;
    this.crossStore8 = crossStore8;
    this.crossStore8View = crossStore8View;
    this.promotionDuration = promotionDuration;
    this.promotionImage = promotionImage;
    this.promotionParticipatedCount = promotionParticipatedCount;
    this.promotionTag = promotionTag;
    this.promotionTitle = promotionTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemCrossPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false return a detached root, so the caller decides where the card goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemCrossPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens below when asked, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.sto_item_cross_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemCrossPromotionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // First of sixteen required lookups. A failure breaks out with id still holding the missing
      // view's id, so the later lookups are skipped.
      id = R.id.brand_icon_total_count;
      TextView brandIconTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (brandIconTotalCount == null) {
        break missingId;
      }

      id = R.id.cross_promotion_store_icon;
      LinearLayout crossPromotionStoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (crossPromotionStoreIcon == null) {
        break missingId;
      }

      // The eight store images are fetched one by one, cross_store_1 through cross_store_8, so a
      // layout with only seven of them fails with cross_store_8 named.
      id = R.id.cross_store_1;
      ECSuperImageView crossStore1 = ViewBindings.findChildViewById(rootView, id);
      if (crossStore1 == null) {
        break missingId;
      }

      id = R.id.cross_store_2;
      ECSuperImageView crossStore2 = ViewBindings.findChildViewById(rootView, id);
      if (crossStore2 == null) {
        break missingId;
      }

      id = R.id.cross_store_3;
      ECSuperImageView crossStore3 = ViewBindings.findChildViewById(rootView, id);
      if (crossStore3 == null) {
        break missingId;
      }

      id = R.id.cross_store_4;
      ECSuperImageView crossStore4 = ViewBindings.findChildViewById(rootView, id);
      if (crossStore4 == null) {
        break missingId;
      }

      id = R.id.cross_store_5;
      ECSuperImageView crossStore5 = ViewBindings.findChildViewById(rootView, id);
      if (crossStore5 == null) {
        break missingId;
      }

      id = R.id.cross_store_6;
      ECSuperImageView crossStore6 = ViewBindings.findChildViewById(rootView, id);
      if (crossStore6 == null) {
        break missingId;
      }

      id = R.id.cross_store_7;
      ECSuperImageView crossStore7 = ViewBindings.findChildViewById(rootView, id);
      if (crossStore7 == null) {
        break missingId;
      }

      id = R.id.cross_store_8;
      ECSuperImageView crossStore8 = ViewBindings.findChildViewById(rootView, id);
      if (crossStore8 == null) {
        break missingId;
      }

      id = R.id.cross_store_8_view;
      FrameLayout crossStore8View = ViewBindings.findChildViewById(rootView, id);
      if (crossStore8View == null) {
        break missingId;
      }

      id = R.id.promotion_duration;
      TextView promotionDuration = ViewBindings.findChildViewById(rootView, id);
      if (promotionDuration == null) {
        break missingId;
      }

      id = R.id.promotion_image;
      ECSuperImageView promotionImage = ViewBindings.findChildViewById(rootView, id);
      if (promotionImage == null) {
        break missingId;
      }

      id = R.id.promotion_participated_count;
      TextView promotionParticipatedCount = ViewBindings.findChildViewById(rootView, id);
      if (promotionParticipatedCount == null) {
        break missingId;
      }

      id = R.id.promotion_tag;
      Tag promotionTag = ViewBindings.findChildViewById(rootView, id);
      if (promotionTag == null) {
        break missingId;
      }

      id = R.id.promotion_title;
      TextView promotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Many parameters share a type, so a
      // swapped pair would still compile; field order and call order must change together.
      return new StoItemCrossPromotionBinding((CardView) rootView, brandIconTotalCount,
          crossPromotionStoreIcon, crossStore1, crossStore2, crossStore3, crossStore4, crossStore5,
          crossStore6, crossStore7, crossStore8, crossStore8View, promotionDuration, promotionImage,
          promotionParticipatedCount, promotionTag, promotionTitle);
    }
    // id holds whichever lookup failed, e.g. promotion_tag if only that view is absent, and
    // getResourceName turns it into the readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
