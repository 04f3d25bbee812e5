/*
 * Binds the privacy settings layout: a ConstraintLayout root, a back image, five
 * C2cPrivacySettingSwitch views, a LinearLayout container and one included loading view. bind
 * looks up each child by id in a fixed order. For the loading view it finds the raw View, hands it
 * to TdsViewLoadingContentBinding.bind, and stores that nested binding instead of the view. The
 * constructor is private and reached only from bind, so callers receive a fully resolved object or
 * an exception.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.C2cPrivacySettingSwitch;

/**
 * Binds the tds_fragment_c2c_profile_privacy_settings layout.
 */
public final class TdsFragmentC2cProfilePrivacySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsBack;

  /**
   * The five switch fields share the custom C2cPrivacySettingSwitch type. bind's generic lookup
   * therefore throws ClassCastException if the layout puts any other view class under these ids.
   */
  @NonNull
  public final C2cPrivacySettingSwitch tdsEnableC2cAccountSearch;

  @NonNull
  public final C2cPrivacySettingSwitch tdsEnableC2cFanList;

  @NonNull
  public final C2cPrivacySettingSwitch tdsEnableC2cFollowingList;

  @NonNull
  public final C2cPrivacySettingSwitch tdsEnableC2cFriendList;

  @NonNull
  public final C2cPrivacySettingSwitch tdsEnableC2cPhoneSearch;

  /**
   * Holds a binding object for the included layout rather than a View; it is built from the view
   * found under tds_loading_view, and callers reach the included views through it.
   */
  @NonNull
  public final TdsViewLoadingContentBinding tdsLoadingView;

  @NonNull
  public final LinearLayout tdsPreferenceContainer;

  private TdsFragmentC2cProfilePrivacySettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsBack, @NonNull C2cPrivacySettingSwitch tdsEnableC2cAccountSearch, @NonNull C2cPrivacySettingSwitch tdsEnableC2cFanList, @NonNull C2cPrivacySettingSwitch tdsEnableC2cFollowingList, @NonNull C2cPrivacySettingSwitch tdsEnableC2cFriendList, @NonNull C2cPrivacySettingSwitch tdsEnableC2cPhoneSearch, @NonNull TdsViewLoadingContentBinding tdsLoadingView, @NonNull LinearLayout tdsPreferenceContainer) {
    this.rootView = rootView;
    this.tdsBack = tdsBack;
    this.tdsEnableC2cAccountSearch = tdsEnableC2cAccountSearch;
    this.tdsEnableC2cFanList = tdsEnableC2cFanList;
    this.tdsEnableC2cFollowingList = tdsEnableC2cFollowingList;
    this.tdsEnableC2cFriendList = tdsEnableC2cFriendList;
    this.tdsEnableC2cPhoneSearch = tdsEnableC2cPhoneSearch;
    this.tdsLoadingView = tdsLoadingView;
    this.tdsPreferenceContainer = tdsPreferenceContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfilePrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfilePrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile_privacy_settings, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfilePrivacySettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_back;
      ImageView tdsBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsBack == null) {
        break missingId;
      }

      id = R.id.tds_enable_c2c_account_search;
      C2cPrivacySettingSwitch tdsEnableC2cAccountSearch = ViewBindings.findChildViewById(rootView, id);
      if (tdsEnableC2cAccountSearch == null) {
        break missingId;
      }

      id = R.id.tds_enable_c2c_fan_list;
      C2cPrivacySettingSwitch tdsEnableC2cFanList = ViewBindings.findChildViewById(rootView, id);
      if (tdsEnableC2cFanList == null) {
        break missingId;
      }

      id = R.id.tds_enable_c2c_following_list;
      C2cPrivacySettingSwitch tdsEnableC2cFollowingList = ViewBindings.findChildViewById(rootView, id);
      if (tdsEnableC2cFollowingList == null) {
        break missingId;
      }

      id = R.id.tds_enable_c2c_friend_list;
      C2cPrivacySettingSwitch tdsEnableC2cFriendList = ViewBindings.findChildViewById(rootView, id);
      if (tdsEnableC2cFriendList == null) {
        break missingId;
      }

      id = R.id.tds_enable_c2c_phone_search;
      C2cPrivacySettingSwitch tdsEnableC2cPhoneSearch = ViewBindings.findChildViewById(rootView, id);
      if (tdsEnableC2cPhoneSearch == null) {
        break missingId;
      }

      id = R.id.tds_loading_view;
      View tdsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingView == null) {
        break missingId;
      }
      // The included layout is bound only after its root view was found and before
      // tds_preference_container is checked. Any exception thrown by the nested bind propagates
      // unchanged, since it is outside the labelled missing-id path that builds this class's
      // message.
      TdsViewLoadingContentBinding binding_tdsLoadingView = TdsViewLoadingContentBinding.bind(tdsLoadingView);

      id = R.id.tds_preference_container;
      LinearLayout tdsPreferenceContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsPreferenceContainer == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw tds_loading_view View, matching the constructor's
      // TdsViewLoadingContentBinding parameter.
      return new TdsFragmentC2cProfilePrivacySettingsBinding((ConstraintLayout) rootView, tdsBack, tdsEnableC2cAccountSearch, tdsEnableC2cFanList, tdsEnableC2cFollowingList, tdsEnableC2cFriendList, tdsEnableC2cPhoneSearch, binding_tdsLoadingView, tdsPreferenceContainer);
    }
    // id holds the first id whose lookup returned null. With both tds_enable_c2c_fan_list and
    // tds_preference_container absent, the message names only the fan list, since it is checked
    // earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
