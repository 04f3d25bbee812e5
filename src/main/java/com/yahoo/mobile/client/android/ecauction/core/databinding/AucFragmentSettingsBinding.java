/*
 * Binds the settings screen layout to typed fields. `inflate` builds
 * `R.layout.auc_fragment_settings` and hands the root to `bind`, which finds each required child
 * by ID and passes them to the private constructor. A binding is created only when every lookup
 * succeeds, so each public field refers to a view in that tree. The root must be a `ScrollView`,
 * and it also serves as `scrollViewContainer`. The sign-in area is wrapped in its own
 * `AucAccountViewholderSigninBinding`, whose `bind` runs partway through this one's lookups.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value `getRoot` returns; `bind` passes the same object into
   * `scrollViewContainer` as well.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * A `FragmentContainerView`, so a fragment can be hosted at this point inside the settings tree.
   */
  @NonNull
  public final FragmentContainerView accountListFragment;

  /**
   * Holds a nested binding object rather than a view; its `getRoot` gives the view with ID
   * `account_viewholder_signin`.
   */
  @NonNull
  public final AucAccountViewholderSigninBinding accountViewholderSignin;

  @NonNull
  public final LinearLayout llSettingsPolicy;

  /**
   * Always the same object as `rootView`, because `bind` casts the root instead of looking this
   * view up.
   */
  @NonNull
  public final ScrollView scrollViewContainer;

  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final TextView tvSettingsPolicy;

  @NonNull
  public final TextView tvSettingsVersion;

  /**
   * The `vdtv` fields are all `AppCompatTextView`, and `bind` checks them in the same order they
   * are declared here, so that order decides which missing view gets reported first.
   */
  @NonNull
  public final AppCompatTextView vdtvSettingsAuctionAccount;

  @NonNull
  public final AppCompatTextView vdtvSettingsChatSettings;

  @NonNull
  public final AppCompatTextView vdtvSettingsDevelop;

  @NonNull
  public final AppCompatTextView vdtvSettingsDialCustomerService;

  @NonNull
  public final AppCompatTextView vdtvSettingsFeedback;

  @NonNull
  public final AppCompatTextView vdtvSettingsLabs;

  @NonNull
  public final AppCompatTextView vdtvSettingsLegalNameVerify;

  @NonNull
  public final AppCompatTextView vdtvSettingsLive;

  @NonNull
  public final AppCompatTextView vdtvSettingsMemberVerificationState;

  @NonNull
  public final AppCompatTextView vdtvSettingsNotification;

  @NonNull
  public final AppCompatTextView vdtvSettingsPrivacy;

  @NonNull
  public final AppCompatTextView vdtvSettingsRating;

  @NonNull
  public final AppCompatTextView vdtvSettingsSearchRecord;

  @NonNull
  public final AppCompatTextView vdtvSettingsShare;

  /**
   * Stores the references without any checks. It is private, so only `bind` calls it, and only
   * after every lookup returned non-null.
   */
  private AucFragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull FragmentContainerView accountListFragment,
      @NonNull AucAccountViewholderSigninBinding accountViewholderSignin,
      @NonNull LinearLayout llSettingsPolicy, @NonNull ScrollView scrollViewContainer,
      @NonNull LinearLayout settingsContainer, @NonNull TextView tvSettingsPolicy,
      @NonNull TextView tvSettingsVersion, @NonNull AppCompatTextView vdtvSettingsAuctionAccount,
      @NonNull AppCompatTextView vdtvSettingsChatSettings,
      @NonNull AppCompatTextView vdtvSettingsDevelop,
      @NonNull AppCompatTextView vdtvSettingsDialCustomerService,
      @NonNull AppCompatTextView vdtvSettingsFeedback,
      @NonNull AppCompatTextView vdtvSettingsLabs,
      @NonNull AppCompatTextView vdtvSettingsLegalNameVerify,
      @NonNull AppCompatTextView vdtvSettingsLive,
      @NonNull AppCompatTextView vdtvSettingsMemberVerificationState,
      @NonNull AppCompatTextView vdtvSettingsNotification,
      @NonNull AppCompatTextView vdtvSettingsPrivacy,
      @NonNull AppCompatTextView vdtvSettingsRating,
      @NonNull AppCompatTextView vdtvSettingsSearchRecord,
      @NonNull AppCompatTextView vdtvSettingsShare) {
    this.rootView = rootView;
    this.accountListFragment = accountListFragment;
    this.accountViewholderSignin = accountViewholderSignin;
    this.llSettingsPolicy = llSettingsPolicy;
    this.scrollViewContainer = scrollViewContainer;
    this.settingsContainer = settingsContainer;
    this.tvSettingsPolicy = tvSettingsPolicy;
    this.tvSettingsVersion = tvSettingsVersion;
    this.vdtvSettingsAuctionAccount = vdtvSettingsAuctionAccount;
    this.vdtvSettingsChatSettings = vdtvSettingsChatSettings;
    this.vdtvSettingsDevelop = vdtvSettingsDevelop;
    this.vdtvSettingsDialCustomerService = vdtvSettingsDialCustomerService;
    this.vdtvSettingsFeedback = vdtvSettingsFeedback;
    this.vdtvSettingsLabs = vdtvSettingsLabs;
    this.vdtvSettingsLegalNameVerify = vdtvSettingsLegalNameVerify;
    this.vdtvSettingsLive = vdtvSettingsLive;
    this.vdtvSettingsMemberVerificationState = vdtvSettingsMemberVerificationState;
    this.vdtvSettingsNotification = vdtvSettingsNotification;
    this.vdtvSettingsPrivacy = vdtvSettingsPrivacy;
    this.vdtvSettingsRating = vdtvSettingsRating;
    this.vdtvSettingsSearchRecord = vdtvSettingsSearchRecord;
    this.vdtvSettingsShare = vdtvSettingsShare;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `parent` while forcing attach to false lets the inflater build layout params suited
    // to `parent` without adding the view. Adding it separately below means `bind` always receives
    // the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.auc_fragment_settings, parent, false);
    // Passing true requires a non-null `parent`, since `addView` is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // `bind` runs after any `addView`, so if a view is missing and it throws, the root stays
    // attached to `parent`.
    return bind(root);
  }

  /**
   * Expects the `ScrollView` root of this layout. A root of another type fails with
   * `ClassCastException` at the cast below, which runs only after the first three lookups and the
   * nested bind have passed.
   */
  @NonNull
  public static AucFragmentSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // `id` is set before each lookup, so when a break leaves this block it still holds the ID that
    // was not found. For example, if `ll_settings_policy` is absent, the first two lookups pass,
    // `id` becomes `R.id.ll_settings_policy`, and that name goes into the exception message.
    missingId: {
      id = R.id.account_list_fragment;
      FragmentContainerView accountListFragment = ViewBindings.findChildViewById(rootView, id);
      if (accountListFragment == null) {
        break missingId;
      }

      // Found as a plain `View`, since only the nested binding built from it is kept.
      id = R.id.account_viewholder_signin;
      View accountViewholderSignin = ViewBindings.findChildViewById(rootView, id);
      if (accountViewholderSignin == null) {
        break missingId;
      }
      // Binds the nested layout immediately; any exception it raises propagates before the
      // remaining lookups here run.
      AucAccountViewholderSigninBinding binding_accountViewholderSignin = AucAccountViewholderSigninBinding.bind(accountViewholderSignin);

      id = R.id.ll_settings_policy;
      LinearLayout llSettingsPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llSettingsPolicy == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root itself is the container. A root that is
      // not a `ScrollView` throws `ClassCastException` here.
      ScrollView scrollViewContainer = (ScrollView) rootView;

      id = R.id.settings_container;
      LinearLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.tv_settings_policy;
      TextView tvSettingsPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsPolicy == null) {
        break missingId;
      }

      id = R.id.tv_settings_version;
      TextView tvSettingsVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsVersion == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_auction_account;
      AppCompatTextView vdtvSettingsAuctionAccount = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsAuctionAccount == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_chat_settings;
      AppCompatTextView vdtvSettingsChatSettings = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsChatSettings == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_develop;
      AppCompatTextView vdtvSettingsDevelop = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsDevelop == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_dial_customer_service;
      AppCompatTextView vdtvSettingsDialCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsDialCustomerService == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_feedback;
      AppCompatTextView vdtvSettingsFeedback = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsFeedback == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_labs;
      AppCompatTextView vdtvSettingsLabs = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsLabs == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_legal_name_verify;
      AppCompatTextView vdtvSettingsLegalNameVerify = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsLegalNameVerify == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_live;
      AppCompatTextView vdtvSettingsLive = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsLive == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_member_verification_state;
      AppCompatTextView vdtvSettingsMemberVerificationState = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsMemberVerificationState == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_notification;
      AppCompatTextView vdtvSettingsNotification = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsNotification == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_privacy;
      AppCompatTextView vdtvSettingsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsPrivacy == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_rating;
      AppCompatTextView vdtvSettingsRating = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsRating == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_search_record;
      AppCompatTextView vdtvSettingsSearchRecord = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsSearchRecord == null) {
        break missingId;
      }

      id = R.id.vdtv_settings_share;
      AppCompatTextView vdtvSettingsShare = ViewBindings.findChildViewById(rootView, id);
      if (vdtvSettingsShare == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast again to fill the
      // `rootView` field.
      return new AucFragmentSettingsBinding((ScrollView) rootView, accountListFragment,
          binding_accountViewholderSignin, llSettingsPolicy, scrollViewContainer, settingsContainer,
          tvSettingsPolicy, tvSettingsVersion, vdtvSettingsAuctionAccount,
          vdtvSettingsChatSettings, vdtvSettingsDevelop, vdtvSettingsDialCustomerService,
          vdtvSettingsFeedback, vdtvSettingsLabs, vdtvSettingsLegalNameVerify, vdtvSettingsLive,
          vdtvSettingsMemberVerificationState, vdtvSettingsNotification, vdtvSettingsPrivacy,
          vdtvSettingsRating, vdtvSettingsSearchRecord, vdtvSettingsShare);
    }
    // Converts the failing numeric ID into its resource name, so the message names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
