/*
 * Binds the promotions list item layout, whose RelativeLayout root holds a content container, an
 * arrow image and five text views: icon content, icon method, method, time and title. inflate
 * creates the view tree from the layout and passes it to bind. bind looks up all seven children by
 * id in a fixed order before it builds the binding. The lookups stop at the first failure, so a
 * layout missing any one view never yields a partial binding; the exception names that view
 * instead.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemProductitemPromotionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout productitemPromotionContentContainer;

  @NonNull
  public final ImageView productitemPromotionIconArrow;

  @NonNull
  public final TextView productitemPromotionIconContent;

  @NonNull
  public final TextView productitemPromotionIconMethod;

  @NonNull
  public final TextView productitemPromotionMethod;

  @NonNull
  public final TextView productitemPromotionTime;

  @NonNull
  public final TextView productitemPromotionTitle;

  /**
   * Called only from bind, after every view has been found, so each final field receives a
   * non-null reference.
   */
  private ShpListitemProductitemPromotionsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout productitemPromotionContentContainer,
      @NonNull ImageView productitemPromotionIconArrow,
      @NonNull TextView productitemPromotionIconContent,
      @NonNull TextView productitemPromotionIconMethod,
      @NonNull TextView productitemPromotionMethod, @NonNull TextView productitemPromotionTime,
      @NonNull TextView productitemPromotionTitle) {
    this.rootView = rootView;
    this.productitemPromotionContentContainer = productitemPromotionContentContainer;
    this.productitemPromotionIconArrow = productitemPromotionIconArrow;
    this.productitemPromotionIconContent = productitemPromotionIconContent;
    this.productitemPromotionIconMethod = productitemPromotionIconMethod;
    this.productitemPromotionMethod = productitemPromotionMethod;
    this.productitemPromotionTime = productitemPromotionTime;
    this.productitemPromotionTitle = productitemPromotionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemPromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout params,
    // and the returned root stands alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemPromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, which always returns the inflated root
    // rather than the parent. This keeps bind operating on the layout's own root, and addView
    // below does the attaching, requiring parent to be non-null in that case.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemPromotionsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      // Seven ids are checked in this order: container, arrow, icon content, icon method, method,
      // time, title. For example, if icon_method and time are both missing, the first three
      // lookups succeed and id holds R.id.productitem_promotion_icon_method at the break, so only
      // that name is reported.
      id = R.id.productitem_promotion_content_container;
      LinearLayout productitemPromotionContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionContentContainer == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_icon_arrow;
      ImageView productitemPromotionIconArrow = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionIconArrow == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_icon_content;
      TextView productitemPromotionIconContent = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionIconContent == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_icon_method;
      TextView productitemPromotionIconMethod = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionIconMethod == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_method;
      TextView productitemPromotionMethod = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionMethod == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_time;
      TextView productitemPromotionTime = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionTime == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_title;
      TextView productitemPromotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups pass. A root that is not a
      // RelativeLayout fails with ClassCastException rather than the missing-view exception.
      return new ShpListitemProductitemPromotionsBinding((RelativeLayout) rootView,
          productitemPromotionContentContainer, productitemPromotionIconArrow,
          productitemPromotionIconContent, productitemPromotionIconMethod, productitemPromotionMethod,
          productitemPromotionTime, productitemPromotionTitle);
    }
    // The message is "Missing required view with ID: " followed by the full resource name, such as
    // package:id/entry, resolved through the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
