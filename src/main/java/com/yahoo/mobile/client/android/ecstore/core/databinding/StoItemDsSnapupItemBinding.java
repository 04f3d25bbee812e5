/*
 * Binds a frame-based item view: an image with a seal label, a title, a hint, original and sale
 * prices, a selling progress bar, a reminder toggle and a space. The root frame itself serves as
 * snapupItemContainer, so bind casts it directly and then looks up the nine remaining children by
 * id in a fixed order. The first absent child ends the search with a NullPointerException naming
 * its resource. Both inflate overloads create R.layout.sto_item_ds_snapup_item and then bind it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoToggleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperRoundRectProgressBar;

public final class StoItemDsSnapupItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final FrameLayout snapupItemContainer;

  @NonNull
  public final TextView snapupItemHint;

  @NonNull
  public final ECSuperImageView snapupItemImage;

  @NonNull
  public final TextView snapupItemImageSeal;

  @NonNull
  public final TextView snapupItemOriginalPrice;

  @NonNull
  public final TextView snapupItemSalePrice;

  @NonNull
  public final ECSuperRoundRectProgressBar snapupItemSellingProgress;

  @NonNull
  public final TextView snapupItemTitle;

  @NonNull
  public final StoToggleButton snapupSellingReminderToggleButton;

  /**
   * Required like every other child here: if the layout has no view with id space, bind throws.
   */
  @NonNull
  public final Space space;

  private StoItemDsSnapupItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout snapupItemContainer, @NonNull TextView snapupItemHint,
      @NonNull ECSuperImageView snapupItemImage, @NonNull TextView snapupItemImageSeal,
      @NonNull TextView snapupItemOriginalPrice, @NonNull TextView snapupItemSalePrice,
      @NonNull ECSuperRoundRectProgressBar snapupItemSellingProgress,
      @NonNull TextView snapupItemTitle,
      @NonNull StoToggleButton snapupSellingReminderToggleButton, @NonNull Space space) {
    this.rootView = rootView;
    this.snapupItemContainer = snapupItemContainer;
    this.snapupItemHint = snapupItemHint;
    this.snapupItemImage = snapupItemImage;
    this.snapupItemImageSeal = snapupItemImageSeal;
    this.snapupItemOriginalPrice = snapupItemOriginalPrice;
    this.snapupItemSalePrice = snapupItemSalePrice;
    this.snapupItemSellingProgress = snapupItemSellingProgress;
    this.snapupItemTitle = snapupItemTitle;
    this.snapupSellingReminderToggleButton = snapupSellingReminderToggleButton;
    this.space = space;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsSnapupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException first. id is still unassigned at this point, but no break can come
      // before the first id assignment below.
      FrameLayout snapupItemContainer = (FrameLayout) rootView;

      // From here, id is set before each lookup so that, after a break, it names the view that was
      // not found.
      id = R.id.snapup_item_hint;
      TextView snapupItemHint = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemHint == null) {
        break missingId;
      }

      id = R.id.snapup_item_image;
      ECSuperImageView snapupItemImage = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemImage == null) {
        break missingId;
      }

      id = R.id.snapup_item_image_seal;
      TextView snapupItemImageSeal = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemImageSeal == null) {
        break missingId;
      }

      id = R.id.snapup_item_original_price;
      TextView snapupItemOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemOriginalPrice == null) {
        break missingId;
      }

      id = R.id.snapup_item_sale_price;
      TextView snapupItemSalePrice = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemSalePrice == null) {
        break missingId;
      }

      id = R.id.snapup_item_selling_progress;
      // The generic result of findChildViewById is cast at this assignment. A view with this id
      // but another class throws ClassCastException instead of the missing-id error.
      ECSuperRoundRectProgressBar snapupItemSellingProgress = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemSellingProgress == null) {
        break missingId;
      }

      id = R.id.snapup_item_title;
      TextView snapupItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemTitle == null) {
        break missingId;
      }

      id = R.id.snapup_selling_reminder_toggle_button;
      // The toggle is a StoToggleButton, so a plain button under this id would fail the cast
      // rather than be bound.
      StoToggleButton snapupSellingReminderToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (snapupSellingReminderToggleButton == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once, already cast, as snapupItemContainer.
      return new StoItemDsSnapupItemBinding((FrameLayout) rootView, snapupItemContainer,
          snapupItemHint, snapupItemImage, snapupItemImageSeal, snapupItemOriginalPrice,
          snapupItemSalePrice, snapupItemSellingProgress, snapupItemTitle,
          snapupSellingReminderToggleButton, space);
    }
    // Reached only through break. For example, if snapup_item_sale_price is missing, the hint,
    // image, seal and original-price lookups have succeeded, id equals
    // R.id.snapup_item_sale_price, and its package:type/name string ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoItemDsSnapupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsSnapupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root, while parent still shapes its layout
    // params. attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.sto_item_ds_snapup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
