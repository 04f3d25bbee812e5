/*
 * Gives typed access to the multi-product description row: a LinearLayout root that also serves as
 * the add-on container, a detail list box, a title and a watch-all image. Both inflate methods end
 * in bind, which can also wrap a view already inflated from this layout. bind casts the root
 * first, then looks up the three remaining children and builds the binding only when all are
 * found. The binding's root and productitemAddonContainer refer to the same LinearLayout object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * A view binding class that takes a view and provides typed access to all the views which contain the ID in the given layout.
 */
public final class ShpListitemProductitemDescriptionMultiProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout productitemAddonContainer;

  @NonNull
  public final LinearLayout productitemDetailListbox;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ImageView watchAll;

  /**
   * Private; bind passes the same LinearLayout as both rootView and productitemAddonContainer, so
   * getRoot() and that field return one object.
   */
  private ShpListitemProductitemDescriptionMultiProductsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productitemAddonContainer,
      @NonNull LinearLayout productitemDetailListbox, @NonNull AppCompatTextView title,
      @NonNull ImageView watchAll) {
    this.rootView = rootView;
    this.productitemAddonContainer = productitemAddonContainer;
    this.productitemDetailListbox = productitemDetailListbox;
    this.title = title;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemDescriptionMultiProductsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the root receives no layout params from a container, so the caller handles
    // attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemDescriptionMultiProductsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the root's layout params while attachToRoot stays false; the addView below
    // attaches by hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_description_multi_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemDescriptionMultiProductsBinding bind(@NonNull View rootView) {
    // The root layout doubles as the add-on container.
    LinearLayout productitemAddonContainer = (LinearLayout) rootView;
    // The cast above sits outside the labeled block, so a root that is not a LinearLayout throws
    // ClassCastException before any child lookup runs.
    int id;
    // id is set before each lookup, so a break leaves the first missing id; the order is list box,
    // title, watch_all, and the add-on container is not searched for because it is the root.
    missingId: {
      id = R.id.productitem_detail_listbox;
      LinearLayout productitemDetailListbox = ViewBindings.findChildViewById(rootView, id);
      if (productitemDetailListbox == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watch_all;
      ImageView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed, with the root passed in both the root and
      // add-on container positions.
      return new ShpListitemProductitemDescriptionMultiProductsBinding(productitemAddonContainer,
          productitemAddonContainer, productitemDetailListbox, title, watchAll);
    }
    // A missing list box, for example, gives a name such as
    // <package>:id/productitem_detail_listbox at the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
