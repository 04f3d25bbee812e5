/*
 * Binds a CardView item whose only named child is an included banner layout. bind finds the
 * banner's root by id and hands it to ShpListitemPromotionBannerBinding.bind, so the nested
 * binding runs its own lookups and may throw for its own missing ids. The outer binding exposes
 * that nested binding as banner, not the raw view.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpEsstoreListitemProductCrossPromotionSingleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A nested binding, not a view. Its getRoot gives the banner's root view, and its own fields
   * give the banner's children.
   */
  @NonNull
  public final ShpListitemPromotionBannerBinding banner;

  private ShpEsstoreListitemProductCrossPromotionSingleBinding(@NonNull CardView rootView,
      @NonNull ShpListitemPromotionBannerBinding banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreListitemProductCrossPromotionSingleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreListitemProductCrossPromotionSingleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_esstore_listitem_product_cross_promotion_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreListitemProductCrossPromotionSingleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner;
      // Looked up as a plain View because it is only a root to pass on; its children are resolved
      // by the nested bind.
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here, before the outer binding is built
      // or the root is cast.
      ShpListitemPromotionBannerBinding binding_banner = ShpListitemPromotionBannerBinding.bind(banner);

      return new ShpEsstoreListitemProductCrossPromotionSingleBinding((CardView) rootView,
          binding_banner);
    }
    // Only a missing banner id reaches this line. Failures inside the nested bind have already
    // propagated.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
