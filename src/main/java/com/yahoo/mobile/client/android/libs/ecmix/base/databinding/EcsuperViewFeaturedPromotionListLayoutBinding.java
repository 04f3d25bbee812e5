/*
 * Holds the title, see-more button and promotion list of a featured promotion section inflated
 * straight into a caller's parent. The parent is both the inflation target and the binding's root.
 * bind checks title, see_more_button and promotion_list in that order, throwing with the resource
 * name of the first one missing.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * View binding of the merge layout R.layout.ecsuper_view_featured_promotion_list_layout, inflated into its parent.
 */
public final class EcsuperViewFeaturedPromotionListLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView seeMoreButton;

  @NonNull
  public final RecyclerView promotionList;

  private EcsuperViewFeaturedPromotionListLayoutBinding(@NonNull View rootView,
      @NonNull TextView title,
      @NonNull TextView seeMoreButton,
      @NonNull RecyclerView promotionList) {
    this.rootView = rootView;
    this.title = title;
    this.seeMoreButton = seeMoreButton;
    this.promotionList = promotionList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewFeaturedPromotionListLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is refused before inflation because the layout's views can only be added into
    // an existing parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ecsuper_view_featured_promotion_list_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static EcsuperViewFeaturedPromotionListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup searches the whole subtree below the root child by child and returns the first
      // match. A view with the title id inside an earlier child would therefore be matched first.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.see_more_button;
      TextView seeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreButton == null) {
        break missingId;
      }

      id = R.id.promotion_list;
      RecyclerView promotionList = ViewBindings.findChildViewById(rootView, id);
      if (promotionList == null) {
        break missingId;
      }

      // The binding keeps the parent as its root, so getRoot returns that view group, not a view
      // created by inflate.
      return new EcsuperViewFeaturedPromotionListLayoutBinding(rootView, title, seeMoreButton, promotionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
