/*
 * Binds the brandmain promo layout: a LinearLayoutCompat root carrying a logo image, three product
 * images and two text views. Both inflate overloads end in bind. bind checks each required child
 * in a fixed order (logo, products 1 to 3, title, title content), stops at the first absent one
 * and reports its resource name in a NullPointerException. Only after every child is found does
 * bind cast the root, and the constructor stores the results.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoDsBrandmainPromoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ECSuperImageView dsBrandmainPromoLogo;

  @NonNull
  public final ECSuperImageView dsBrandmainPromoProduct1;

  @NonNull
  public final ECSuperImageView dsBrandmainPromoProduct2;

  @NonNull
  public final ECSuperImageView dsBrandmainPromoProduct3;

  @NonNull
  public final TextView dsBrandmainPromoTitle;

  @NonNull
  public final TextView dsBrandmainPromoTitleContent;

  /**
   * Not a child: bind fills this with the root itself, so it and getRoot return the same object.
   */
  @NonNull
  public final LinearLayoutCompat dsBrandmainPromoView;

  private StoDsBrandmainPromoViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ECSuperImageView dsBrandmainPromoLogo,
      @NonNull ECSuperImageView dsBrandmainPromoProduct1,
      @NonNull ECSuperImageView dsBrandmainPromoProduct2,
      @NonNull ECSuperImageView dsBrandmainPromoProduct3, @NonNull TextView dsBrandmainPromoTitle,
      @NonNull TextView dsBrandmainPromoTitleContent,
      @NonNull LinearLayoutCompat dsBrandmainPromoView) {
    this.rootView = rootView;
    this.dsBrandmainPromoLogo = dsBrandmainPromoLogo;
    this.dsBrandmainPromoProduct1 = dsBrandmainPromoProduct1;
    this.dsBrandmainPromoProduct2 = dsBrandmainPromoProduct2;
    this.dsBrandmainPromoProduct3 = dsBrandmainPromoProduct3;
    this.dsBrandmainPromoTitle = dsBrandmainPromoTitle;
    this.dsBrandmainPromoTitleContent = dsBrandmainPromoTitleContent;
    this.dsBrandmainPromoView = dsBrandmainPromoView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsBrandmainPromoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root stands alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsBrandmainPromoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps layout params from parent while the next check
    // decides attachment; a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.sto_ds_brandmain_promo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsBrandmainPromoViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ds_brandmain_promo_logo;
      ECSuperImageView dsBrandmainPromoLogo = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoLogo == null) {
        break missingId;
      }

      // Each of the three product images is required. If, say, product2 is absent, the logo and
      // product1 lookups succeed and the exception names product2.
      id = R.id.ds_brandmain_promo_product1;
      ECSuperImageView dsBrandmainPromoProduct1 = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoProduct1 == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_product2;
      ECSuperImageView dsBrandmainPromoProduct2 = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoProduct2 == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_product3;
      ECSuperImageView dsBrandmainPromoProduct3 = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoProduct3 == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_title;
      TextView dsBrandmainPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoTitle == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_title_content;
      TextView dsBrandmainPromoTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoTitleContent == null) {
        break missingId;
      }

      // This cast runs after all lookups. A root with a missing child reports the missing id,
      // while a complete root of the wrong type fails here with ClassCastException.
      LinearLayoutCompat dsBrandmainPromoView = (LinearLayoutCompat) rootView;

      return new StoDsBrandmainPromoViewBinding((LinearLayoutCompat) rootView,
          dsBrandmainPromoLogo, dsBrandmainPromoProduct1, dsBrandmainPromoProduct2,
          dsBrandmainPromoProduct3, dsBrandmainPromoTitle, dsBrandmainPromoTitleContent,
          dsBrandmainPromoView);
    }
    // getResourceName gives the full resource name for the id left by the failed lookup, and that
    // name becomes the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
