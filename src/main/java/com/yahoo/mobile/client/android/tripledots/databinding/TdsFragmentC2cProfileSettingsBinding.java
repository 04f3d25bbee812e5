/*
 * Wraps the profile settings layout, giving typed access to fifteen child views under a
 * ConstraintLayout root: six image views, six text views, two LinearLayout containers and a
 * NestedScrollView. The static inflate methods create the tree from
 * tds_fragment_c2c_profile_settings and pass it to bind; bind may also receive a tree inflated
 * elsewhere. Lookups proceed in a fixed order, and the first id not found ends the process with a
 * NullPointerException naming it.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_c2c_profile_settings layout.
 */
public final class TdsFragmentC2cProfileSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsAvatar;

  @NonNull
  public final ImageView tdsAvatarEdit;

  @NonNull
  public final ImageView tdsBack;

  @NonNull
  public final ImageView tdsBackgroundEdit;

  @NonNull
  public final TextView tdsBindPhoneEdit;

  @NonNull
  public final TextView tdsContactTip;

  @NonNull
  public final ImageView tdsCustomTagAdd;

  @NonNull
  public final LinearLayout tdsCustomTagContainer;

  /**
   * Typed as a plain TextView here, while the ID editor binding types a view under the same
   * tds_id_edit id as TextInputEditText. Each binding casts to the type its own layout uses, and a
   * mismatch throws ClassCastException in bind.
   */
  @NonNull
  public final TextView tdsIdEdit;

  @NonNull
  public final ImageView tdsIvBackground;

  @NonNull
  public final TextView tdsName;

  @NonNull
  public final TextView tdsPrivacy;

  @NonNull
  public final LinearLayout tdsPrivacyContainer;

  @NonNull
  public final NestedScrollView tdsScrollView;

  @NonNull
  public final TextView tdsSelfIntroductionEdit;

  /**
   * Private, so the only way to get an instance is through bind, which ensures all sixteen
   * arguments are non-null before this runs.
   */
  private TdsFragmentC2cProfileSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsAvatar, @NonNull ImageView tdsAvatarEdit, @NonNull ImageView tdsBack, @NonNull ImageView tdsBackgroundEdit, @NonNull TextView tdsBindPhoneEdit, @NonNull TextView tdsContactTip, @NonNull ImageView tdsCustomTagAdd, @NonNull LinearLayout tdsCustomTagContainer, @NonNull TextView tdsIdEdit, @NonNull ImageView tdsIvBackground, @NonNull TextView tdsName, @NonNull TextView tdsPrivacy, @NonNull LinearLayout tdsPrivacyContainer, @NonNull NestedScrollView tdsScrollView, @NonNull TextView tdsSelfIntroductionEdit) {
    this.rootView = rootView;
    this.tdsAvatar = tdsAvatar;
    this.tdsAvatarEdit = tdsAvatarEdit;
    this.tdsBack = tdsBack;
    this.tdsBackgroundEdit = tdsBackgroundEdit;
    this.tdsBindPhoneEdit = tdsBindPhoneEdit;
    this.tdsContactTip = tdsContactTip;
    this.tdsCustomTagAdd = tdsCustomTagAdd;
    this.tdsCustomTagContainer = tdsCustomTagContainer;
    this.tdsIdEdit = tdsIdEdit;
    this.tdsIvBackground = tdsIvBackground;
    this.tdsName = tdsName;
    this.tdsPrivacy = tdsPrivacy;
    this.tdsPrivacyContainer = tdsPrivacyContainer;
    this.tdsScrollView = tdsScrollView;
    this.tdsSelfIntroductionEdit = tdsSelfIntroductionEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot supply layout params from a container; the root is
    // returned detached and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false as the third argument makes the inflater return the layout's root rather than
    // parent, which is what bind must receive. The optional attach is done separately just after.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfileSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each of the fifteen lookups sets id before calling findChildViewById, so on a break id names
    // the view that failed. For example, if tds_name is absent, the ten views before it are found,
    // the break leaves id equal to R.id.tds_name, and the views after it are never looked up.
    missingId: {
      id = R.id.tds_avatar;
      ImageView tdsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsAvatar == null) {
        break missingId;
      }

      id = R.id.tds_avatar_edit;
      ImageView tdsAvatarEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsAvatarEdit == null) {
        break missingId;
      }

      id = R.id.tds_back;
      ImageView tdsBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsBack == null) {
        break missingId;
      }

      id = R.id.tds_background_edit;
      ImageView tdsBackgroundEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsBackgroundEdit == null) {
        break missingId;
      }

      id = R.id.tds_bind_phone_edit;
      TextView tdsBindPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsBindPhoneEdit == null) {
        break missingId;
      }

      id = R.id.tds_contact_tip;
      TextView tdsContactTip = ViewBindings.findChildViewById(rootView, id);
      if (tdsContactTip == null) {
        break missingId;
      }

      id = R.id.tds_custom_tag_add;
      ImageView tdsCustomTagAdd = ViewBindings.findChildViewById(rootView, id);
      if (tdsCustomTagAdd == null) {
        break missingId;
      }

      id = R.id.tds_custom_tag_container;
      LinearLayout tdsCustomTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsCustomTagContainer == null) {
        break missingId;
      }

      id = R.id.tds_id_edit;
      TextView tdsIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsIdEdit == null) {
        break missingId;
      }

      id = R.id.tds_iv_background;
      ImageView tdsIvBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBackground == null) {
        break missingId;
      }

      id = R.id.tds_name;
      TextView tdsName = ViewBindings.findChildViewById(rootView, id);
      if (tdsName == null) {
        break missingId;
      }

      id = R.id.tds_privacy;
      TextView tdsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tdsPrivacy == null) {
        break missingId;
      }

      id = R.id.tds_privacy_container;
      LinearLayout tdsPrivacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsPrivacyContainer == null) {
        break missingId;
      }

      id = R.id.tds_scroll_view;
      NestedScrollView tdsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tdsScrollView == null) {
        break missingId;
      }

      id = R.id.tds_self_introduction_edit;
      TextView tdsSelfIntroductionEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsSelfIntroductionEdit == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind is given a tree whose top view is not a
      // ConstraintLayout.
      return new TdsFragmentC2cProfileSettingsBinding((ConstraintLayout) rootView, tdsAvatar, tdsAvatarEdit, tdsBack, tdsBackgroundEdit, tdsBindPhoneEdit, tdsContactTip, tdsCustomTagAdd, tdsCustomTagContainer, tdsIdEdit, tdsIvBackground, tdsName, tdsPrivacy, tdsPrivacyContainer, tdsScrollView, tdsSelfIntroductionEdit);
    }
    // getResourceName yields a string of the form package:id/tds_name for the example above. An id
    // missing from these resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
