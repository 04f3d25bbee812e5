/*
 * Maps the views of the auc_fragment_cms_register layout onto typed fields, rooted in an
 * ObservableScrollView. inflate creates the tree and always hands the root to bind, which checks
 * eleven child IDs in a fixed order and stops at the first one missing. Two of those children, the
 * header and the loader, are included layouts, and their fields hold nested bindings built over
 * them rather than raw views. The constructor is private, so bind is the only way to get an
 * instance, and every field is set once and never changes.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ObservableScrollView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucFragmentCmsRegisterBinding implements ViewBinding {
  /**
   * Root of the layout; getRoot returns it typed as ObservableScrollView, so callers can use its
   * scroll-specific API without casting.
   */
  @NonNull
  private final ObservableScrollView rootView;

  @NonNull
  public final Button btnCmsRegistration;

  /**
   * The three prize image fields follow the numbered IDs iv_cms_registration_prize_1 to _3 one to
   * one.
   */
  @NonNull
  public final ECSuperImageView ivCmsRegistrationPrize1;

  @NonNull
  public final ECSuperImageView ivCmsRegistrationPrize2;

  @NonNull
  public final ECSuperImageView ivCmsRegistrationPrize3;

  @NonNull
  public final RelativeLayout layoutCmsRegistration;

  /**
   * Nested binding over the included header; its views are reached through this object, not
   * through this class's fields.
   */
  @NonNull
  public final AucCmsHeaderBinding layoutCmsRegistrationHeader;

  /**
   * Nested binding over the included loading view, built the same way as the header binding.
   */
  @NonNull
  public final AucLoadingDefaultBinding loaderCmsRegister;

  @NonNull
  public final TextView tvCmsRegistrationDetail;

  @NonNull
  public final TextView tvCmsRegistrationPrizeTitle;

  @NonNull
  public final TextView tvRule;

  @NonNull
  public final TextView tvRuleTitle;

  private AucFragmentCmsRegisterBinding(@NonNull ObservableScrollView rootView,
      @NonNull Button btnCmsRegistration, @NonNull ECSuperImageView ivCmsRegistrationPrize1,
      @NonNull ECSuperImageView ivCmsRegistrationPrize2,
      @NonNull ECSuperImageView ivCmsRegistrationPrize3,
      @NonNull RelativeLayout layoutCmsRegistration,
      @NonNull AucCmsHeaderBinding layoutCmsRegistrationHeader,
      @NonNull AucLoadingDefaultBinding loaderCmsRegister,
      @NonNull TextView tvCmsRegistrationDetail,
      @NonNull TextView tvCmsRegistrationPrizeTitle,
      @NonNull TextView tvRule,
      @NonNull TextView tvRuleTitle) {
    this.rootView = rootView;
    this.btnCmsRegistration = btnCmsRegistration;
    this.ivCmsRegistrationPrize1 = ivCmsRegistrationPrize1;
    this.ivCmsRegistrationPrize2 = ivCmsRegistrationPrize2;
    this.ivCmsRegistrationPrize3 = ivCmsRegistrationPrize3;
    this.layoutCmsRegistration = layoutCmsRegistration;
    this.layoutCmsRegistrationHeader = layoutCmsRegistrationHeader;
    this.loaderCmsRegister = loaderCmsRegister;
    this.tvCmsRegistrationDetail = tvCmsRegistrationDetail;
    this.tvCmsRegistrationPrizeTitle = tvCmsRegistrationPrizeTitle;
    this.tvRule = tvRule;
    this.tvRuleTitle = tvRuleTitle;
  }

  @Override
  @NonNull
  public ObservableScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentCmsRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentCmsRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root itself; if attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_fragment_cms_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentCmsRegisterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its ID.
    int id;
    missingId: {
      // Lookups run in field order, and each assignment to id happens before its lookup so a
      // failure reports the right ID.
      id = R.id.btn_cms_registration;
      Button btnCmsRegistration = ViewBindings.findChildViewById(rootView, id);
      if (btnCmsRegistration == null) {
        break missingId;
      }

      id = R.id.iv_cms_registration_prize_1;
      ECSuperImageView ivCmsRegistrationPrize1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCmsRegistrationPrize1 == null) {
        break missingId;
      }

      id = R.id.iv_cms_registration_prize_2;
      ECSuperImageView ivCmsRegistrationPrize2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCmsRegistrationPrize2 == null) {
        break missingId;
      }

      id = R.id.iv_cms_registration_prize_3;
      ECSuperImageView ivCmsRegistrationPrize3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCmsRegistrationPrize3 == null) {
        break missingId;
      }

      id = R.id.layout_cms_registration;
      RelativeLayout layoutCmsRegistration = ViewBindings.findChildViewById(rootView, id);
      if (layoutCmsRegistration == null) {
        break missingId;
      }

      id = R.id.layout_cms_registration_header;
      // Found as a plain View because only the included layout's root is needed here; its typed
      // children come from AucCmsHeaderBinding.bind.
      View layoutCmsRegistrationHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutCmsRegistrationHeader == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives an existing view.
      AucCmsHeaderBinding binding_layoutCmsRegistrationHeader = AucCmsHeaderBinding.bind(layoutCmsRegistrationHeader);

      id = R.id.loader_cms_register;
      View loaderCmsRegister = ViewBindings.findChildViewById(rootView, id);
      if (loaderCmsRegister == null) {
        break missingId;
      }
      // Same pattern as the header: look up the included root, check it, then wrap it in its own
      // binding.
      AucLoadingDefaultBinding binding_loaderCmsRegister = AucLoadingDefaultBinding.bind(loaderCmsRegister);

      id = R.id.tv_cms_registration_detail;
      TextView tvCmsRegistrationDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCmsRegistrationDetail == null) {
        break missingId;
      }

      id = R.id.tv_cms_registration_prize_title;
      TextView tvCmsRegistrationPrizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCmsRegistrationPrizeTitle == null) {
        break missingId;
      }

      id = R.id.tv_rule;
      TextView tvRule = ViewBindings.findChildViewById(rootView, id);
      if (tvRule == null) {
        break missingId;
      }

      id = R.id.tv_rule_title;
      TextView tvRuleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleTitle == null) {
        break missingId;
      }

      // All eleven lookups passed here; the cast needs the root to be an ObservableScrollView or
      // it throws ClassCastException.
      return new AucFragmentCmsRegisterBinding((ObservableScrollView) rootView, btnCmsRegistration,
          ivCmsRegistrationPrize1, ivCmsRegistrationPrize2, ivCmsRegistrationPrize3,
          layoutCmsRegistration, binding_layoutCmsRegistrationHeader, binding_loaderCmsRegister,
          tvCmsRegistrationDetail, tvCmsRegistrationPrizeTitle, tvRule, tvRuleTitle);
    }
    // id names the first lookup that returned null, so with several views missing only the
    // earliest in the order above is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
