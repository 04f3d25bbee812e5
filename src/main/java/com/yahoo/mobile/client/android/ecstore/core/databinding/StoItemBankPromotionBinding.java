/*
 * Binds the sto_item_bank_promotion layout to typed fields: a MaterialCardView root with a plain
 * border view, description and title text views and an image view. bind finds the four children in
 * the order border, desc, image, title and stops at the first one that is absent. So when several
 * are missing, the error names only the earliest in that order.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemBankPromotionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View border;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView title;

  private StoItemBankPromotionBinding(@NonNull MaterialCardView rootView, @NonNull View border,
      @NonNull TextView desc, @NonNull ECSuperImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.border = border;
    this.desc = desc;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemBankPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemBankPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; false defers attaching to addView, which
    // dereferences parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_bank_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemBankPromotionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      // Reached only if border was found; for example, a layout lacking both desc and title throws
      // naming desc, because the lookups run in this order.
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All four lookups succeeded; the root must be a MaterialCardView, or the cast throws
      // ClassCastException.
      return new StoItemBankPromotionBinding((MaterialCardView) rootView, border, desc, image,
          title);
    }
    // The resource name of the failed id goes into the message, for example the desc entry when
    // that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
