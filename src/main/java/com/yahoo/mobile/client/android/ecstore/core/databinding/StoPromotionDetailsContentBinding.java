/*
 * Binds the sto_promotion_details_content layout, with its content text, read-more layout,
 * see-more text, notice text and notice label, to typed final fields. The inflate methods create
 * the view tree and pass its root to bind. bind can also wrap a tree that has already been
 * inflated. bind finds the five children by ID in a fixed order, and builds the binding only if
 * all are present. Otherwise it throws with the name of the first ID it could not find.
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
import com.yahoo.mobile.client.android.ecstore.ui.StoReadMoreLayout;

public final class StoPromotionDetailsContentBinding implements ViewBinding {
  /**
   * The root is a LinearLayout here, unlike the FrameLayout roots of the product bindings. bind
   * casts to LinearLayout accordingly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView promotionDetailContent;

  @NonNull
  public final StoReadMoreLayout promotionDetailContentReadMoreLayout;

  @NonNull
  public final TextView promotionDetailContentSeeMore;

  @NonNull
  public final TextView promotionDetailNotice;

  @NonNull
  public final TextView promotionDetailNoticeLabel;

  private StoPromotionDetailsContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView promotionDetailContent,
      @NonNull StoReadMoreLayout promotionDetailContentReadMoreLayout,
      @NonNull TextView promotionDetailContentSeeMore, @NonNull TextView promotionDetailNotice,
      @NonNull TextView promotionDetailNoticeLabel) {
    this.rootView = rootView;
    this.promotionDetailContent = promotionDetailContent;
    this.promotionDetailContentReadMoreLayout = promotionDetailContentReadMoreLayout;
    this.promotionDetailContentSeeMore = promotionDetailContentSeeMore;
    this.promotionDetailNotice = promotionDetailNotice;
    this.promotionDetailNoticeLabel = promotionDetailNoticeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoPromotionDetailsContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so layout params and placement are left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoPromotionDetailsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. Attaching happens in the addView
    // below, which needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.sto_promotion_details_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoPromotionDetailsContentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Each lookup searches the root's descendants for one ID, and id is updated first, so the
    // catch-all below knows which one failed. Example: when the read-more layout is absent, the
    // content text is found, the second lookup breaks out, and the message names
    // promotion_detail_content_read_more_layout.
    missingId: {
      id = R.id.promotion_detail_content;
      TextView promotionDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailContent == null) {
        break missingId;
      }

      id = R.id.promotion_detail_content_read_more_layout;
      // The read-more layout is looked up from the root just like the other four views, not from
      // inside the content text.
      StoReadMoreLayout promotionDetailContentReadMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailContentReadMoreLayout == null) {
        break missingId;
      }

      id = R.id.promotion_detail_content_see_more;
      TextView promotionDetailContentSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailContentSeeMore == null) {
        break missingId;
      }

      id = R.id.promotion_detail_notice;
      TextView promotionDetailNotice = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailNotice == null) {
        break missingId;
      }

      id = R.id.promotion_detail_notice_label;
      TextView promotionDetailNoticeLabel = ViewBindings.findChildViewById(rootView, id);
      if (promotionDetailNoticeLabel == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout, even after all five views
      // were found.
      return new StoPromotionDetailsContentBinding((LinearLayout) rootView, promotionDetailContent,
          promotionDetailContentReadMoreLayout, promotionDetailContentSeeMore, promotionDetailNotice,
          promotionDetailNoticeLabel);
    }
    // Converts the failing ID to its full resource name, so the message identifies which of the
    // five children the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
