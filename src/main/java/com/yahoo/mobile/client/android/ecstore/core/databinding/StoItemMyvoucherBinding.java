/*
 * Binds the views of the sto_item_myvoucher layout, a card whose root is a CardView, into one
 * object whose final fields give direct access to its store, product, prize and voucher-period
 * widgets. Either inflate overload builds the view tree and hands it to bind, or a caller passes
 * an already inflated view straight to bind. bind looks up twelve child IDs in a fixed order and
 * creates the object only when every lookup succeeds. The first ID that is not found stops the
 * search with a NullPointerException naming that resource. All fields are set once in the private
 * constructor, so a binding keeps pointing at the same views for its whole life.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoreNameRow;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemMyvoucherBinding implements ViewBinding {
  /**
   * The card given to bind. It stays private so callers reach it only through getRoot, which
   * returns it with its CardView type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout listitemProductlistContent;

  @NonNull
  public final ECSuperImageView listitemProductlistImage;

  @NonNull
  public final FrameLayout listitemProductlistImageFrame;

  @NonNull
  public final TextView listitemProductlistLocation;

  @NonNull
  public final TextView listitemProductlistStoreName;

  @NonNull
  public final StoreNameRow listitemProductlistStoreNamerow;

  @NonNull
  public final TextView listitemProductlistStoreRating;

  @NonNull
  public final TextView listitemProductlistTitle;

  @NonNull
  public final TextView prizeTag;

  @NonNull
  public final TextView voucherIsGoingExpired;

  @NonNull
  public final TextView voucherPeriodLabel;

  @NonNull
  public final TextView voucherPeriodValue;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private StoItemMyvoucherBinding(@NonNull CardView rootView,
      @NonNull RelativeLayout listitemProductlistContent,
      @NonNull ECSuperImageView listitemProductlistImage,
      @NonNull FrameLayout listitemProductlistImageFrame,
      @NonNull TextView listitemProductlistLocation, @NonNull TextView listitemProductlistStoreName,
      @NonNull StoreNameRow listitemProductlistStoreNamerow,
      @NonNull TextView listitemProductlistStoreRating,
      @NonNull TextView listitemProductlistTitle, @NonNull TextView prizeTag,
      @NonNull TextView voucherIsGoingExpired, @NonNull TextView voucherPeriodLabel,
      @NonNull TextView voucherPeriodValue) {
    this.rootView = rootView;
    this.listitemProductlistContent = listitemProductlistContent;
    this.listitemProductlistImage = listitemProductlistImage;
    this.listitemProductlistImageFrame = listitemProductlistImageFrame;
    this.listitemProductlistLocation = listitemProductlistLocation;
    this.listitemProductlistStoreName = listitemProductlistStoreName;
    this.listitemProductlistStoreNamerow = listitemProductlistStoreNamerow;
    this.listitemProductlistStoreRating = listitemProductlistStoreRating;
    this.listitemProductlistTitle = listitemProductlistTitle;
    this.prizeTag = prizeTag;
    this.voucherIsGoingExpired = voucherIsGoingExpired;
    this.voucherPeriodLabel = voucherPeriodLabel;
    this.voucherPeriodValue = voucherPeriodValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemMyvoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout attributes are not applied and the card stays detached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemMyvoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params. Attaching is
    // done separately below, because an attaching inflate would return the parent, and bind needs
    // the card itself.
    View root = inflater.inflate(R.layout.sto_item_myvoucher, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemMyvoucherBinding bind(@NonNull View rootView) {
    // On a missing child view, break out and report the last looked-up ID.
    int id;
    // Each step sets id before searching, so after a break id holds the lookup that failed. For
    // example, if only image_frame is missing, content and image are found first, id is left at
    // listitem_productlist_image_frame, and that name goes into the exception. When several views
    // are absent, only the first in this order is reported.
    missingId: {
      id = R.id.listitem_productlist_content;
      // findChildViewById searches beneath the root, and null means no such descendant exists.
      // Because the result is assigned to a typed local, a view with this ID but of another class
      // throws ClassCastException here.
      RelativeLayout listitemProductlistContent = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistContent == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_image;
      ECSuperImageView listitemProductlistImage = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistImage == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_image_frame;
      FrameLayout listitemProductlistImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistImageFrame == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_location;
      TextView listitemProductlistLocation = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistLocation == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_name;
      TextView listitemProductlistStoreName = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistStoreName == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_namerow;
      StoreNameRow listitemProductlistStoreNamerow = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistStoreNamerow == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_rating;
      TextView listitemProductlistStoreRating = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistStoreRating == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_title;
      TextView listitemProductlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistTitle == null) {
        break missingId;
      }

      id = R.id.prize_tag;
      TextView prizeTag = ViewBindings.findChildViewById(rootView, id);
      if (prizeTag == null) {
        break missingId;
      }

      id = R.id.voucher_is_going_expired;
      TextView voucherIsGoingExpired = ViewBindings.findChildViewById(rootView, id);
      if (voucherIsGoingExpired == null) {
        break missingId;
      }

      id = R.id.voucher_period_label;
      TextView voucherPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherPeriodLabel == null) {
        break missingId;
      }

      id = R.id.voucher_period_value;
      TextView voucherPeriodValue = ViewBindings.findChildViewById(rootView, id);
      if (voucherPeriodValue == null) {
        break missingId;
      }

      // This is reached only when all twelve lookups returned non-null. The root itself must be a
      // CardView, or this cast throws ClassCastException instead of the missing-view error.
      return new StoItemMyvoucherBinding((CardView) rootView, listitemProductlistContent,
          listitemProductlistImage, listitemProductlistImageFrame, listitemProductlistLocation,
          listitemProductlistStoreName, listitemProductlistStoreNamerow,
          listitemProductlistStoreRating, listitemProductlistTitle, prizeTag, voucherIsGoingExpired,
          voucherPeriodLabel, voucherPeriodValue);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
