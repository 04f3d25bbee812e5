/*
 * Binds the spec-chooser product layout, rooted at a LinearLayout, to a typed holder with fields
 * for its image, title, location, price texts and price container. The inflate overloads inflate
 * that layout, optionally add it to a parent, and pass the root to bind. bind looks up all seven
 * children by id in a fixed order and stops at the first one absent, throwing with that id's
 * resource name. The holder is built only when every child is present.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoViewstubSpecChooserProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView specChooserImage;

  @NonNull
  public final TextView specChooserLocation;

  @NonNull
  public final TextView specChooserLowestPrice;

  @NonNull
  public final TextView specChooserPrice;

  @NonNull
  public final LinearLayout specChooserPriceContainer;

  @NonNull
  public final TextView specChooserPriceTag;

  @NonNull
  public final TextView specChooserTitle;

  /**
   * Private, so every instance holds views that bind has already found; the arguments are stored
   * as given.
   */
  private StoViewstubSpecChooserProductBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView specChooserImage, @NonNull TextView specChooserLocation,
      @NonNull TextView specChooserLowestPrice, @NonNull TextView specChooserPrice,
      @NonNull LinearLayout specChooserPriceContainer, @NonNull TextView specChooserPriceTag,
      @NonNull TextView specChooserTitle) {
    this.rootView = rootView;
    this.specChooserImage = specChooserImage;
    this.specChooserLocation = specChooserLocation;
    this.specChooserLowestPrice = specChooserLowestPrice;
    this.specChooserPrice = specChooserPrice;
    this.specChooserPriceContainer = specChooserPriceContainer;
    this.specChooserPriceTag = specChooserPriceTag;
    this.specChooserTitle = specChooserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoViewstubSpecChooserProductBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML are not turned into layout params
    // until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoViewstubSpecChooserProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching happens in the next step, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_viewstub_spec_chooser_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoViewstubSpecChooserProductBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id at the failed lookup. For example,
    // if the image and location are found but the lowest-price view is not, the exception names
    // spec_chooser_lowest_price and the remaining four views are never looked up.
    missingId: {
      id = R.id.spec_chooser_image;
      ECSuperImageView specChooserImage = ViewBindings.findChildViewById(rootView, id);
      if (specChooserImage == null) {
        break missingId;
      }

      id = R.id.spec_chooser_location;
      TextView specChooserLocation = ViewBindings.findChildViewById(rootView, id);
      if (specChooserLocation == null) {
        break missingId;
      }

      id = R.id.spec_chooser_lowest_price;
      TextView specChooserLowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (specChooserLowestPrice == null) {
        break missingId;
      }

      id = R.id.spec_chooser_price;
      TextView specChooserPrice = ViewBindings.findChildViewById(rootView, id);
      if (specChooserPrice == null) {
        break missingId;
      }

      id = R.id.spec_chooser_price_container;
      LinearLayout specChooserPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (specChooserPriceContainer == null) {
        break missingId;
      }

      id = R.id.spec_chooser_price_tag;
      TextView specChooserPriceTag = ViewBindings.findChildViewById(rootView, id);
      if (specChooserPriceTag == null) {
        break missingId;
      }

      id = R.id.spec_chooser_title;
      TextView specChooserTitle = ViewBindings.findChildViewById(rootView, id);
      if (specChooserTitle == null) {
        break missingId;
      }

      // The cast needs bind's argument to be a LinearLayout, the type getRoot returns.
      return new StoViewstubSpecChooserProductBinding((LinearLayout) rootView, specChooserImage,
          specChooserLocation, specChooserLowestPrice, specChooserPrice,
          specChooserPriceContainer, specChooserPriceTag, specChooserTitle);
    }
    // getResourceName gives the package:type/entry form, so the message shows a readable id
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
