/*
 * Gives typed access to a sub-product description row: a LinearLayout root that doubles as the
 * add-on container, with an image view and a title text view. Both inflate methods end in bind,
 * which also accepts a view already inflated from this layout. bind finds the image, casts the
 * root, then finds the title, and builds the binding only when both children exist. The binding's
 * root and productitemAddonContainer are the same object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * A view binding class that takes a view and provides typed access to all the views which contain the ID in the given layout.
 */
public final class ShpListitemProductitemDescriptionSubProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final LinearLayout productitemAddonContainer;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private; bind passes the root both as rootView and as productitemAddonContainer, so those two
   * refer to one LinearLayout.
   */
  private ShpListitemProductitemDescriptionSubProductBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView image, @NonNull LinearLayout productitemAddonContainer,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.productitemAddonContainer = productitemAddonContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemDescriptionSubProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the caller must place getRoot() in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemDescriptionSubProductBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for parent; the
    // addView below attaches it and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_description_sub_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemDescriptionSubProductBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves it on the first missing child; the image
    // is checked before the title.
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root layout doubles as the add-on container.
      LinearLayout root = (LinearLayout) rootView;

      // Because the cast above runs after the image check, a missing image is reported by id
      // before a wrong root type could throw ClassCastException.
      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and root are the same reference here, so both constructor slots receive the one
      // LinearLayout.
      return new ShpListitemProductitemDescriptionSubProductBinding((LinearLayout) rootView, image,
          root, title);
    }
    // A missing title, for example, yields a name such as <package>:id/title at the end of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
