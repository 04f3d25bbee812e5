/*
 * Holds typed references to the views of the sto_fragment_my_account layout, so callers can reach
 * them without doing their own lookups. Instances come only from bind. You can call bind on a view
 * that is already inflated, or call one of the inflate overloads, which inflate the layout first
 * and then pass it to bind. bind looks up each required view by ID under the root and wraps three
 * included sections in their own binding classes. It throws if any lookup fails, so a returned
 * object has every field set. All fields are final and are assigned once in the private
 * constructor.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentMyAccountBinding implements ViewBinding {
  /**
   * The inflated root, which getRoot returns. bind casts whatever view it receives to FrameLayout,
   * so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final NestedScrollView myAccountScrollView;

  /**
   * A nested binding rather than a raw view. bind finds the included layout's root by ID and binds
   * it, so the section's own views are reached through this object.
   */
  @NonNull
  public final StoNpsEntryLayoutBinding npsEntryLayout;

  @NonNull
  public final TextView profileBtCoBrandedCard;

  @NonNull
  public final LinearLayout profileBtEcoupon;

  @NonNull
  public final TextView profileBtEcouponCount;

  @NonNull
  public final TextView profileBtEcouponText;

  @NonNull
  public final MaterialButton profileBtFavoriteStore;

  @NonNull
  public final MaterialButton profileBtMaintainAddress;

  @NonNull
  public final MaterialButton profileBtMaintainCreditCard;

  @NonNull
  public final MaterialButton profileBtMaintainMyMart;

  @NonNull
  public final MaterialButton profileBtMyVoucher;

  @NonNull
  public final MaterialButton profileBtProductCollection;

  @NonNull
  public final MaterialButton profileBtQueryOrders;

  @NonNull
  public final MaterialButton profileBtRecentView;

  @NonNull
  public final TextView profileCoBrandedCardEntrance;

  @NonNull
  public final ConstraintLayout profileGroupCoBrandedCard;

  /**
   * Also a nested binding, built from the view found under reward_point_section.
   */
  @NonNull
  public final StoMyAccountRewardPointsBinding rewardPointSection;

  /**
   * Also a nested binding, built from the view found under user_profile_section.
   */
  @NonNull
  public final StoMyAccountUserProfileBinding userProfileSection;

  /**
   * The same object as rootView. bind assigns the cast root to both fields instead of looking this
   * one up by ID.
   */
  @NonNull
  public final FrameLayout userprofileContainer;

  /**
   * Private, so the only way to get an instance is bind, which has already checked every argument
   * against null.
   */
  private StoFragmentMyAccountBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnLogout, @NonNull NestedScrollView myAccountScrollView,
      @NonNull StoNpsEntryLayoutBinding npsEntryLayout, @NonNull TextView profileBtCoBrandedCard,
      @NonNull LinearLayout profileBtEcoupon, @NonNull TextView profileBtEcouponCount,
      @NonNull TextView profileBtEcouponText, @NonNull MaterialButton profileBtFavoriteStore,
      @NonNull MaterialButton profileBtMaintainAddress,
      @NonNull MaterialButton profileBtMaintainCreditCard,
      @NonNull MaterialButton profileBtMaintainMyMart, @NonNull MaterialButton profileBtMyVoucher,
      @NonNull MaterialButton profileBtProductCollection,
      @NonNull MaterialButton profileBtQueryOrders, @NonNull MaterialButton profileBtRecentView,
      @NonNull TextView profileCoBrandedCardEntrance,
      @NonNull ConstraintLayout profileGroupCoBrandedCard,
      @NonNull StoMyAccountRewardPointsBinding rewardPointSection,
      @NonNull StoMyAccountUserProfileBinding userProfileSection,
      @NonNull FrameLayout userprofileContainer) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.myAccountScrollView = myAccountScrollView;
    this.npsEntryLayout = npsEntryLayout;
    this.profileBtCoBrandedCard = profileBtCoBrandedCard;
    this.profileBtEcoupon = profileBtEcoupon;
    this.profileBtEcouponCount = profileBtEcouponCount;
    this.profileBtEcouponText = profileBtEcouponText;
    this.profileBtFavoriteStore = profileBtFavoriteStore;
    this.profileBtMaintainAddress = profileBtMaintainAddress;
    this.profileBtMaintainCreditCard = profileBtMaintainCreditCard;
    this.profileBtMaintainMyMart = profileBtMaintainMyMart;
    this.profileBtMyVoucher = profileBtMyVoucher;
    this.profileBtProductCollection = profileBtProductCollection;
    this.profileBtQueryOrders = profileBtQueryOrders;
    this.profileBtRecentView = profileBtRecentView;
    this.profileCoBrandedCardEntrance = profileCoBrandedCardEntrance;
    this.profileGroupCoBrandedCard = profileGroupCoBrandedCard;
    this.rewardPointSection = rewardPointSection;
    this.userProfileSection = userProfileSection;
    this.userprofileContainer = userprofileContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and handled below with addView, so the
    // parent only supplies the root's layout params. Passing true requires a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.sto_fragment_my_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentMyAccountBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. When a lookup fails, the labeled block is left with
    // id still set, so the exception below names the first missing view in lookup order.
    int id;
    missingId: {
      id = R.id.btn_logout;
      // The lookup searches beneath rootView. Each null result leaves the block at once, so later
      // views are never looked up.
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.my_account_scroll_view;
      NestedScrollView myAccountScrollView = ViewBindings.findChildViewById(rootView, id);
      if (myAccountScrollView == null) {
        break missingId;
      }

      id = R.id.nps_entry_layout;
      View npsEntryLayout = ViewBindings.findChildViewById(rootView, id);
      if (npsEntryLayout == null) {
        break missingId;
      }
      // The included section is bound straight away. If a view inside it is missing, that class's
      // bind throws before any of the remaining lookups here run.
      StoNpsEntryLayoutBinding binding_npsEntryLayout = StoNpsEntryLayoutBinding.bind(npsEntryLayout);

      id = R.id.profile_bt_co_branded_card;
      TextView profileBtCoBrandedCard = ViewBindings.findChildViewById(rootView, id);
      if (profileBtCoBrandedCard == null) {
        break missingId;
      }

      id = R.id.profile_bt_ecoupon;
      LinearLayout profileBtEcoupon = ViewBindings.findChildViewById(rootView, id);
      if (profileBtEcoupon == null) {
        break missingId;
      }

      id = R.id.profile_bt_ecoupon_count;
      TextView profileBtEcouponCount = ViewBindings.findChildViewById(rootView, id);
      if (profileBtEcouponCount == null) {
        break missingId;
      }

      id = R.id.profile_bt_ecoupon_text;
      TextView profileBtEcouponText = ViewBindings.findChildViewById(rootView, id);
      if (profileBtEcouponText == null) {
        break missingId;
      }

      id = R.id.profile_bt_favorite_store;
      MaterialButton profileBtFavoriteStore = ViewBindings.findChildViewById(rootView, id);
      if (profileBtFavoriteStore == null) {
        break missingId;
      }

      id = R.id.profile_bt_maintain_address;
      MaterialButton profileBtMaintainAddress = ViewBindings.findChildViewById(rootView, id);
      if (profileBtMaintainAddress == null) {
        break missingId;
      }

      id = R.id.profile_bt_maintain_credit_card;
      MaterialButton profileBtMaintainCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (profileBtMaintainCreditCard == null) {
        break missingId;
      }

      id = R.id.profile_bt_maintain_my_mart;
      MaterialButton profileBtMaintainMyMart = ViewBindings.findChildViewById(rootView, id);
      if (profileBtMaintainMyMart == null) {
        break missingId;
      }

      id = R.id.profile_bt_my_voucher;
      MaterialButton profileBtMyVoucher = ViewBindings.findChildViewById(rootView, id);
      if (profileBtMyVoucher == null) {
        break missingId;
      }

      id = R.id.profile_bt_product_collection;
      MaterialButton profileBtProductCollection = ViewBindings.findChildViewById(rootView, id);
      if (profileBtProductCollection == null) {
        break missingId;
      }

      id = R.id.profile_bt_query_orders;
      MaterialButton profileBtQueryOrders = ViewBindings.findChildViewById(rootView, id);
      if (profileBtQueryOrders == null) {
        break missingId;
      }

      id = R.id.profile_bt_recent_view;
      MaterialButton profileBtRecentView = ViewBindings.findChildViewById(rootView, id);
      if (profileBtRecentView == null) {
        break missingId;
      }

      id = R.id.profile_co_branded_card_entrance;
      TextView profileCoBrandedCardEntrance = ViewBindings.findChildViewById(rootView, id);
      if (profileCoBrandedCardEntrance == null) {
        break missingId;
      }

      id = R.id.profile_group_co_branded_card;
      ConstraintLayout profileGroupCoBrandedCard = ViewBindings.findChildViewById(rootView, id);
      if (profileGroupCoBrandedCard == null) {
        break missingId;
      }

      id = R.id.reward_point_section;
      View rewardPointSection = ViewBindings.findChildViewById(rootView, id);
      if (rewardPointSection == null) {
        break missingId;
      }
      // Same pattern as the NPS entry: find the included root, then bind it so its inner views are
      // checked as well.
      StoMyAccountRewardPointsBinding binding_rewardPointSection = StoMyAccountRewardPointsBinding.bind(rewardPointSection);

      id = R.id.user_profile_section;
      View userProfileSection = ViewBindings.findChildViewById(rootView, id);
      if (userProfileSection == null) {
        break missingId;
      }
      // The last lookup; the user profile section is checked and bound the same way as the others.
      StoMyAccountUserProfileBinding binding_userProfileSection = StoMyAccountUserProfileBinding.bind(userProfileSection);

      // No search happens here; the root itself is cast. A root that is not a FrameLayout fails
      // with ClassCastException at this point, not with the missing-view exception.
      FrameLayout userprofileContainer = (FrameLayout) rootView;

      // Reached only when every lookup above succeeded. The root is cast again to fill the
      // rootView field.
      return new StoFragmentMyAccountBinding((FrameLayout) rootView, btnLogout, myAccountScrollView,
          binding_npsEntryLayout, profileBtCoBrandedCard, profileBtEcoupon, profileBtEcouponCount,
          profileBtEcouponText, profileBtFavoriteStore, profileBtMaintainAddress,
          profileBtMaintainCreditCard, profileBtMaintainMyMart, profileBtMyVoucher,
          profileBtProductCollection, profileBtQueryOrders, profileBtRecentView,
          profileCoBrandedCardEntrance, profileGroupCoBrandedCard, binding_rewardPointSection,
          binding_userProfileSection, userprofileContainer);
    }
    // Converts the numeric ID into its resource name in package:type/entry form. For example, if
    // btn_logout is absent, the message carries that entry name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails as soon as it is bound, not later when
    // the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
