/*
 * Wraps the inflated main posting screen, whose root is a ConstraintLayout, and holds a typed
 * reference to each required child view. The one-argument inflate calls the three-argument
 * inflate. That method inflates the layout resource, optionally adds it to a parent, and hands the
 * root to bind. bind looks up each child by resource id in a fixed order and passes every included
 * section view to that section's own bind method to get a nested binding. The object is built only
 * after every lookup succeeds; the first id that cannot be found is reported by name in a
 * NullPointerException, so a partly filled binding is never returned.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucPolicyAgreementLayout;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentMainpostBinding implements ViewBinding {
  /**
   * Root view passed to bind, kept private and exposed only through getRoot so callers get the
   * whole screen as one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton cbMainPostConfirm;

  @NonNull
  public final FrameLayout flMainpostLoading;

  /**
   * Holds a nested binding, not a view: bind builds it by passing the view found under
   * group_category to AucFragmentMainpostSubViewGroupCategoryBinding.bind, so that section's
   * children are already resolved when this object exists.
   */
  @NonNull
  public final AucFragmentMainpostSubViewGroupCategoryBinding groupCategory;

  @NonNull
  public final AucFragmentMainpostSubViewGroupConditionBinding groupCondition;

  @NonNull
  public final AucFragmentMainpostSubViewGroupDeliveryBinding groupDelivery;

  @NonNull
  public final AucFragmentMainpostSubViewGroupIntroBinding groupDescription;

  @NonNull
  public final AucFragmentMainpostSubViewGroupHashtagBinding groupHashtag;

  @NonNull
  public final AucFragmentMainpostSubViewGroupLocationBinding groupLocation;

  @NonNull
  public final AucFragmentMainpostSubViewGroupPaymentBinding groupPayment;

  /**
   * Unlike the other group fields, this one holds the custom view found under group_policy
   * directly rather than a nested binding.
   */
  @NonNull
  public final AucPolicyAgreementLayout groupPolicy;

  @NonNull
  public final AucFragmentMainpostSubViewGroupPriceBinding groupPrice;

  @NonNull
  public final AucFragmentMainpostSubViewGroupQtyBinding groupQty;

  @NonNull
  public final AucFragmentMainpostSubViewGroupShippingDateBinding groupShippingDate;

  @NonNull
  public final AucFragmentMainpostSubViewGroupSpecBinding groupSpec;

  @NonNull
  public final AucFragmentPostIntroSubViewGroupTitleBinding groupTitle;

  @NonNull
  public final AucFragmentMainpostSubViewGroupVideoBinding groupVideo;

  @NonNull
  public final ImageView ivMainpostCancel;

  @NonNull
  public final ImageView ivMainpostLoading;

  /**
   * Nested binding built from the view found under layout_post_error, in the same way as the group
   * fields.
   */
  @NonNull
  public final AucPostErrorLayoutBinding layoutPostError;

  @NonNull
  public final LinearLayout llMainpostMask;

  @NonNull
  public final LinearLayout llMainpostTitle;

  @NonNull
  public final TextView mainpostTitle;

  @NonNull
  public final ScrollView svMainpostContent;

  /**
   * Nested binding built from the view found under vg_mainpost_head_media_item; the view itself is
   * not kept as a separate field.
   */
  @NonNull
  public final AucMainpostHeaderLayoutWithoutVideoBinding vgMainpostHeadMediaItem;

  /**
   * Private, so instances come only from bind; it stores the references without checking them and
   * relies on bind having already rejected any missing view.
   */
  private AucFragmentMainpostBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton cbMainPostConfirm, @NonNull FrameLayout flMainpostLoading,
      @NonNull AucFragmentMainpostSubViewGroupCategoryBinding groupCategory,
      @NonNull AucFragmentMainpostSubViewGroupConditionBinding groupCondition,
      @NonNull AucFragmentMainpostSubViewGroupDeliveryBinding groupDelivery,
      @NonNull AucFragmentMainpostSubViewGroupIntroBinding groupDescription,
      @NonNull AucFragmentMainpostSubViewGroupHashtagBinding groupHashtag,
      @NonNull AucFragmentMainpostSubViewGroupLocationBinding groupLocation,
      @NonNull AucFragmentMainpostSubViewGroupPaymentBinding groupPayment,
      @NonNull AucPolicyAgreementLayout groupPolicy,
      @NonNull AucFragmentMainpostSubViewGroupPriceBinding groupPrice,
      @NonNull AucFragmentMainpostSubViewGroupQtyBinding groupQty,
      @NonNull AucFragmentMainpostSubViewGroupShippingDateBinding groupShippingDate,
      @NonNull AucFragmentMainpostSubViewGroupSpecBinding groupSpec,
      @NonNull AucFragmentPostIntroSubViewGroupTitleBinding groupTitle,
      @NonNull AucFragmentMainpostSubViewGroupVideoBinding groupVideo,
      @NonNull ImageView ivMainpostCancel, @NonNull ImageView ivMainpostLoading,
      @NonNull AucPostErrorLayoutBinding layoutPostError, @NonNull LinearLayout llMainpostMask,
      @NonNull LinearLayout llMainpostTitle, @NonNull TextView mainpostTitle,
      @NonNull ScrollView svMainpostContent,
      @NonNull AucMainpostHeaderLayoutWithoutVideoBinding vgMainpostHeadMediaItem) {
    this.rootView = rootView;
    this.cbMainPostConfirm = cbMainPostConfirm;
    this.flMainpostLoading = flMainpostLoading;
    this.groupCategory = groupCategory;
    this.groupCondition = groupCondition;
    this.groupDelivery = groupDelivery;
    this.groupDescription = groupDescription;
    this.groupHashtag = groupHashtag;
    this.groupLocation = groupLocation;
    this.groupPayment = groupPayment;
    this.groupPolicy = groupPolicy;
    this.groupPrice = groupPrice;
    this.groupQty = groupQty;
    this.groupShippingDate = groupShippingDate;
    this.groupSpec = groupSpec;
    this.groupTitle = groupTitle;
    this.groupVideo = groupVideo;
    this.ivMainpostCancel = ivMainpostCancel;
    this.ivMainpostLoading = ivMainpostLoading;
    this.layoutPostError = layoutPostError;
    this.llMainpostMask = llMainpostMask;
    this.llMainpostTitle = llMainpostTitle;
    this.mainpostTitle = mainpostTitle;
    this.svMainpostContent = svMainpostContent;
    this.vgMainpostHeadMediaItem = vgMainpostHeadMediaItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is returned detached, and the caller must add it to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater but attaching is left to the next step, so
    // LayoutInflater returns the inflated root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of the auc_fragment_mainpost layout; each child is searched for below this
   * view, and the method either returns a full binding or throws.
   */
  @NonNull
  public static AucFragmentMainpostBinding bind(@NonNull View rootView) {
    // Leaves the block with id holding the first view that could not be found.
    int id;
    missingId: {
      // The order of the lookups decides which id is reported when several are missing: if both
      // group_price and group_qty are absent, the exception names group_price because it is
      // checked first.
      id = R.id.cb_main_post_confirm;
      CapsuleButton cbMainPostConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cbMainPostConfirm == null) {
        break missingId;
      }

      id = R.id.fl_mainpost_loading;
      FrameLayout flMainpostLoading = ViewBindings.findChildViewById(rootView, id);
      if (flMainpostLoading == null) {
        break missingId;
      }

      id = R.id.group_category;
      View groupCategory = ViewBindings.findChildViewById(rootView, id);
      if (groupCategory == null) {
        break missingId;
      }
      // The nested bind can throw on its own missing child before any later lookup here runs; for
      // example, a category section without product_category_desc fails with that id even if views
      // checked later in this method are also absent.
      AucFragmentMainpostSubViewGroupCategoryBinding binding_groupCategory = AucFragmentMainpostSubViewGroupCategoryBinding.bind(groupCategory);

      id = R.id.group_condition;
      View groupCondition = ViewBindings.findChildViewById(rootView, id);
      if (groupCondition == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupConditionBinding binding_groupCondition = AucFragmentMainpostSubViewGroupConditionBinding.bind(groupCondition);

      id = R.id.group_delivery;
      View groupDelivery = ViewBindings.findChildViewById(rootView, id);
      if (groupDelivery == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupDeliveryBinding binding_groupDelivery = AucFragmentMainpostSubViewGroupDeliveryBinding.bind(groupDelivery);

      id = R.id.group_description;
      View groupDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupDescription == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupIntroBinding binding_groupDescription = AucFragmentMainpostSubViewGroupIntroBinding.bind(groupDescription);

      id = R.id.group_hashtag;
      View groupHashtag = ViewBindings.findChildViewById(rootView, id);
      if (groupHashtag == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupHashtagBinding binding_groupHashtag = AucFragmentMainpostSubViewGroupHashtagBinding.bind(groupHashtag);

      id = R.id.group_location;
      View groupLocation = ViewBindings.findChildViewById(rootView, id);
      if (groupLocation == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupLocationBinding binding_groupLocation = AucFragmentMainpostSubViewGroupLocationBinding.bind(groupLocation);

      id = R.id.group_payment;
      View groupPayment = ViewBindings.findChildViewById(rootView, id);
      if (groupPayment == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupPaymentBinding binding_groupPayment = AucFragmentMainpostSubViewGroupPaymentBinding.bind(groupPayment);

      id = R.id.group_policy;
      // findChildViewById is generic, so a view of another type under group_policy fails with a
      // ClassCastException at this assignment, not with the missing-view exception below.
      AucPolicyAgreementLayout groupPolicy = ViewBindings.findChildViewById(rootView, id);
      if (groupPolicy == null) {
        break missingId;
      }

      id = R.id.group_price;
      View groupPrice = ViewBindings.findChildViewById(rootView, id);
      if (groupPrice == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupPriceBinding binding_groupPrice = AucFragmentMainpostSubViewGroupPriceBinding.bind(groupPrice);

      id = R.id.group_qty;
      View groupQty = ViewBindings.findChildViewById(rootView, id);
      if (groupQty == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupQtyBinding binding_groupQty = AucFragmentMainpostSubViewGroupQtyBinding.bind(groupQty);

      id = R.id.group_shipping_date;
      View groupShippingDate = ViewBindings.findChildViewById(rootView, id);
      if (groupShippingDate == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupShippingDateBinding binding_groupShippingDate = AucFragmentMainpostSubViewGroupShippingDateBinding.bind(groupShippingDate);

      id = R.id.group_spec;
      View groupSpec = ViewBindings.findChildViewById(rootView, id);
      if (groupSpec == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupSpecBinding binding_groupSpec = AucFragmentMainpostSubViewGroupSpecBinding.bind(groupSpec);

      id = R.id.group_title;
      View groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }
      AucFragmentPostIntroSubViewGroupTitleBinding binding_groupTitle = AucFragmentPostIntroSubViewGroupTitleBinding.bind(groupTitle);

      id = R.id.group_video;
      View groupVideo = ViewBindings.findChildViewById(rootView, id);
      if (groupVideo == null) {
        break missingId;
      }
      AucFragmentMainpostSubViewGroupVideoBinding binding_groupVideo = AucFragmentMainpostSubViewGroupVideoBinding.bind(groupVideo);

      id = R.id.iv_mainpost_cancel;
      ImageView ivMainpostCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivMainpostCancel == null) {
        break missingId;
      }

      id = R.id.iv_mainpost_loading;
      ImageView ivMainpostLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivMainpostLoading == null) {
        break missingId;
      }

      id = R.id.layout_post_error;
      View layoutPostError = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostError == null) {
        break missingId;
      }
      AucPostErrorLayoutBinding binding_layoutPostError = AucPostErrorLayoutBinding.bind(layoutPostError);

      id = R.id.ll_mainpost_mask;
      LinearLayout llMainpostMask = ViewBindings.findChildViewById(rootView, id);
      if (llMainpostMask == null) {
        break missingId;
      }

      id = R.id.ll_mainpost_title;
      LinearLayout llMainpostTitle = ViewBindings.findChildViewById(rootView, id);
      if (llMainpostTitle == null) {
        break missingId;
      }

      id = R.id.mainpost_title;
      TextView mainpostTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainpostTitle == null) {
        break missingId;
      }

      id = R.id.sv_mainpost_content;
      ScrollView svMainpostContent = ViewBindings.findChildViewById(rootView, id);
      if (svMainpostContent == null) {
        break missingId;
      }

      id = R.id.vg_mainpost_head_media_item;
      View vgMainpostHeadMediaItem = ViewBindings.findChildViewById(rootView, id);
      if (vgMainpostHeadMediaItem == null) {
        break missingId;
      }
      // This is the last required lookup; reaching the return below means all of the required
      // children and every nested section were found.
      AucMainpostHeaderLayoutWithoutVideoBinding binding_vgMainpostHeadMediaItem = AucMainpostHeaderLayoutWithoutVideoBinding.bind(vgMainpostHeadMediaItem);

      // The root is cast to ConstraintLayout only after all children are found, so a root of
      // another type throws a ClassCastException here rather than during the lookups.
      return new AucFragmentMainpostBinding((ConstraintLayout) rootView, cbMainPostConfirm,
          flMainpostLoading, binding_groupCategory, binding_groupCondition, binding_groupDelivery,
          binding_groupDescription, binding_groupHashtag, binding_groupLocation, binding_groupPayment,
          groupPolicy, binding_groupPrice, binding_groupQty, binding_groupShippingDate,
          binding_groupSpec, binding_groupTitle, binding_groupVideo, ivMainpostCancel,
          ivMainpostLoading, binding_layoutPostError, llMainpostMask, llMainpostTitle, mainpostTitle,
          svMainpostContent, binding_vgMainpostHeadMediaItem);
    }
    // id still holds the value set just before the failed lookup, so the message names that view;
    // a missing fl_mainpost_loading gives a name ending in id/fl_mainpost_loading.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers that want to handle a
    // mismatched layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
