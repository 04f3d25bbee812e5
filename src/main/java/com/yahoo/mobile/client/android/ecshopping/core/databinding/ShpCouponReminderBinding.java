/*
 * Binds a coupon reminder layout whose root is a FrameLayout, exposing its card, logo, tag, title,
 * description, action button, close button and two click areas as typed fields. inflate creates
 * the layout without attaching it, optionally adds it to a parent, then hands the new root to
 * bind, which finds each child by ID in a fixed order. The root layout field and getRoot refer to
 * the same FrameLayout. If any child is missing, bind throws with that ID's name and no binding is
 * returned.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class ShpCouponReminderBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the supplied view to it, so getRoot can return it
   * without a further cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CapsuleButton shpCouponReminderActionButton;

  @NonNull
  public final MaterialCardView shpCouponReminderCardview;

  @NonNull
  public final AppCompatImageView shpCouponReminderCloseButton;

  @NonNull
  public final View shpCouponReminderCloseClickArea;

  @NonNull
  public final MaterialTextView shpCouponReminderDescription;

  @NonNull
  public final ECSuperImageView shpCouponReminderLogo;

  @NonNull
  public final View shpCouponReminderMainActionClickArea;

  @NonNull
  public final ConstraintLayout shpCouponReminderMainContainer;

  /**
   * Same object as rootView; bind takes it from the root by cast instead of looking it up by ID.
   */
  @NonNull
  public final FrameLayout shpCouponReminderRootLayout;

  @NonNull
  public final MaterialTextView shpCouponReminderTag;

  @NonNull
  public final MaterialTextView shpCouponReminderTitle;

  private ShpCouponReminderBinding(@NonNull FrameLayout rootView,
      @NonNull CapsuleButton shpCouponReminderActionButton,
      @NonNull MaterialCardView shpCouponReminderCardview,
      @NonNull AppCompatImageView shpCouponReminderCloseButton,
      @NonNull View shpCouponReminderCloseClickArea,
      @NonNull MaterialTextView shpCouponReminderDescription,
      @NonNull ECSuperImageView shpCouponReminderLogo,
      @NonNull View shpCouponReminderMainActionClickArea,
      @NonNull ConstraintLayout shpCouponReminderMainContainer,
      @NonNull FrameLayout shpCouponReminderRootLayout, @NonNull MaterialTextView shpCouponReminderTag,
      @NonNull MaterialTextView shpCouponReminderTitle) {
    this.rootView = rootView;
    this.shpCouponReminderActionButton = shpCouponReminderActionButton;
    this.shpCouponReminderCardview = shpCouponReminderCardview;
    this.shpCouponReminderCloseButton = shpCouponReminderCloseButton;
    this.shpCouponReminderCloseClickArea = shpCouponReminderCloseClickArea;
    this.shpCouponReminderDescription = shpCouponReminderDescription;
    this.shpCouponReminderLogo = shpCouponReminderLogo;
    this.shpCouponReminderMainActionClickArea = shpCouponReminderMainActionClickArea;
    this.shpCouponReminderMainContainer = shpCouponReminderMainContainer;
    this.shpCouponReminderRootLayout = shpCouponReminderRootLayout;
    this.shpCouponReminderTag = shpCouponReminderTag;
    this.shpCouponReminderTitle = shpCouponReminderTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpCouponReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpCouponReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout parameters for
    // the root, while the returned view is the new root rather than the parent; adding it
    // separately keeps bind working on the layout's own root.
    View root = inflater.inflate(R.layout.shp_coupon_reminder, parent, false);
    // attachToParent true with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpCouponReminderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID of the current lookup and stays set after a break. For example, if the card
    // view is absent, the block exits with id equal to R.id.shp_coupon_reminder_cardview and the
    // message reports that name.
    missingId: {
      // Lookups run in this order, so when several children are absent only the first one in this
      // sequence is reported.
      id = R.id.shp_coupon_reminder_action_button;
      CapsuleButton shpCouponReminderActionButton = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderActionButton == null) {
        break missingId;
      }

      id = R.id.shp_coupon_reminder_cardview;
      MaterialCardView shpCouponReminderCardview = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderCardview == null) {
        break missingId;
      }

      id = R.id.shp_coupon_reminder_close_button;
      AppCompatImageView shpCouponReminderCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderCloseButton == null) {
        break missingId;
      }

      id = R.id.shp_coupon_reminder_close_click_area;
      View shpCouponReminderCloseClickArea = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderCloseClickArea == null) {
        break missingId;
      }

      id = R.id.shp_coupon_reminder_description;
      MaterialTextView shpCouponReminderDescription = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderDescription == null) {
        break missingId;
      }

      id = R.id.shp_coupon_reminder_logo;
      ECSuperImageView shpCouponReminderLogo = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderLogo == null) {
        break missingId;
      }

      id = R.id.shp_coupon_reminder_main_action_click_area;
      View shpCouponReminderMainActionClickArea = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderMainActionClickArea == null) {
        break missingId;
      }

      id = R.id.shp_coupon_reminder_main_container;
      ConstraintLayout shpCouponReminderMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderMainContainer == null) {
        break missingId;
      }

      // The root itself fills this field; a root that is not a FrameLayout fails here with
      // ClassCastException before the remaining lookups run.
      FrameLayout shpCouponReminderRootLayout = (FrameLayout) rootView;

      id = R.id.shp_coupon_reminder_tag;
      MaterialTextView shpCouponReminderTag = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderTag == null) {
        break missingId;
      }

      id = R.id.shp_coupon_reminder_title;
      MaterialTextView shpCouponReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminderTitle == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so the same FrameLayout is stored twice.
      return new ShpCouponReminderBinding((FrameLayout) rootView, shpCouponReminderActionButton,
          shpCouponReminderCardview, shpCouponReminderCloseButton, shpCouponReminderCloseClickArea,
          shpCouponReminderDescription, shpCouponReminderLogo, shpCouponReminderMainActionClickArea,
          shpCouponReminderMainContainer, shpCouponReminderRootLayout, shpCouponReminderTag,
          shpCouponReminderTitle);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
