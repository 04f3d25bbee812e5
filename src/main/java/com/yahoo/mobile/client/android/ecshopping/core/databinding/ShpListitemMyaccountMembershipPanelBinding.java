/*
 * Maps the membership panel list item onto typed fields. Its ConstraintLayout root holds three
 * ShpBoxOptionView buttons, a divider, a banner image, an info TextView and a title. The two
 * inflate overloads route into bind. bind looks up all seven children in a fixed order and
 * constructs the binding only when every one is present. If any is missing, bind records that id,
 * leaves the block early and throws a NullPointerException with the id's resource name. The
 * binding keeps no state beyond these final references, so the views can be read or changed
 * through it, but not replaced.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBoxOptionView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemMyaccountMembershipPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShpBoxOptionView btMembershipChallenge;

  @NonNull
  public final ShpBoxOptionView btMembershipKimochi;

  @NonNull
  public final ShpBoxOptionView btMembershipRewardCenter;

  @NonNull
  public final View divider;

  @NonNull
  public final ECSuperImageView membershipBanner;

  @NonNull
  public final TextView membershipInfo;

  @NonNull
  public final TextView title;

  private ShpListitemMyaccountMembershipPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpBoxOptionView btMembershipChallenge,
      @NonNull ShpBoxOptionView btMembershipKimochi,
      @NonNull ShpBoxOptionView btMembershipRewardCenter, @NonNull View divider,
      @NonNull ECSuperImageView membershipBanner, @NonNull TextView membershipInfo,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btMembershipChallenge = btMembershipChallenge;
    this.btMembershipKimochi = btMembershipKimochi;
    this.btMembershipRewardCenter = btMembershipRewardCenter;
    this.divider = divider;
    this.membershipBanner = membershipBanner;
    this.membershipInfo = membershipInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is returned unattached and without layout parameters from a
   * container.
   */
  @NonNull
  public static ShpListitemMyaccountMembershipPanelBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMyaccountMembershipPanelBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only shapes layout parameters, and any attach
    // happens through addView.
    View root = inflater.inflate(R.layout.shp_listitem_myaccount_membership_panel, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMyaccountMembershipPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The three buttons are checked before the divider, banner, info and title, and the error
      // reports whichever comes first. If bt_membership_kimochi and membership_info are both
      // missing, it names bt_membership_kimochi, checked second, not membership_info, checked
      // sixth.
      id = R.id.bt_membership_challenge;
      // The result is assigned without a cast, so a view with this id but of another class would
      // fail here with ClassCastException rather than be treated as missing.
      ShpBoxOptionView btMembershipChallenge = ViewBindings.findChildViewById(rootView, id);
      if (btMembershipChallenge == null) {
        break missingId;
      }

      id = R.id.bt_membership_kimochi;
      ShpBoxOptionView btMembershipKimochi = ViewBindings.findChildViewById(rootView, id);
      if (btMembershipKimochi == null) {
        break missingId;
      }

      id = R.id.bt_membership_reward_center;
      ShpBoxOptionView btMembershipRewardCenter = ViewBindings.findChildViewById(rootView, id);
      if (btMembershipRewardCenter == null) {
        break missingId;
      }

      id = R.id.divider;
      // The divider is typed as a plain View, so its class does not matter, only that the id
      // exists.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.membership_banner;
      ECSuperImageView membershipBanner = ViewBindings.findChildViewById(rootView, id);
      if (membershipBanner == null) {
        break missingId;
      }

      id = R.id.membership_info;
      TextView membershipInfo = ViewBindings.findChildViewById(rootView, id);
      if (membershipInfo == null) {
        break missingId;
      }

      // The title id is shared with other list item layouts; the search covers only this root's
      // descendants.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all seven
      // lookups succeed.
      return new ShpListitemMyaccountMembershipPanelBinding((ConstraintLayout) rootView,
          btMembershipChallenge, btMembershipKimochi, btMembershipRewardCenter, divider,
          membershipBanner, membershipInfo, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
