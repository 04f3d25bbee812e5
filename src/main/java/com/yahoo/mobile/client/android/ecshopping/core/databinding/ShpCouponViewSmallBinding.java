/*
 * Binds a coupon card layout to typed view references and exposes each child as a public final
 * field. inflate puts the layout's views straight into a caller's parent and then calls bind on
 * that parent. bind looks up every required child by id in a fixed order, and either builds the
 * binding or throws with the name of the first id it could not find. Once built, the binding only
 * holds references; it keeps no other state and never searches the hierarchy again.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponAcquireActionView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDottedLine;
import com.yahoo.mobile.client.android.libs.ecmix.ui.AngledLabelView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpCouponViewSmallBinding implements ViewBinding {
  /**
   * The view passed to bind; after inflate it is the caller's parent rather than a view created
   * here, so getRoot hands back that parent.
   */
  @NonNull
  private final View rootView;

  /**
   * All fields below are set once by the private constructor, and bind refuses to build the object
   * while any lookup returns null, so none of them is null on a constructed binding.
   */
  @NonNull
  public final ShpCouponAcquireActionView action;

  /**
   * Groups, barriers and guidelines are ConstraintLayout helpers; they are bound like the other
   * children and must exist under these ids, or bind fails.
   */
  @NonNull
  public final Group actionGroup;

  @NonNull
  public final AngledLabelView angledLabel;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView body;

  @NonNull
  public final View clickArea;

  /**
   * container is found by a descendant search like the rest, so it is a different view from
   * rootView, never an alias of it.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialTextView couponViewSurpriseTag;

  @NonNull
  public final TextView detailContent;

  @NonNull
  public final View detailDivider;

  @NonNull
  public final View detailToggle;

  @NonNull
  public final ImageView detailToggleArrow;

  @NonNull
  public final TextView detailToggleText;

  @NonNull
  public final ShpDottedLine dottedLine;

  @NonNull
  public final TextView filledTag;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView imageBody;

  @NonNull
  public final Group imageStyleGroup;

  @NonNull
  public final TextView imageTitle;

  @NonNull
  public final ECSuperImageView logo;

  @NonNull
  public final TextView outlinedTag;

  @NonNull
  public final Space space;

  @NonNull
  public final ImageView stamp;

  @NonNull
  public final Guideline stampGuideline;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Group textStyleGroup;

  /**
   * The four thumbnails are separate fields, not a collection; code that wants to loop over them
   * has to gather them itself.
   */
  @NonNull
  public final ECSuperImageView thumbnail1;

  @NonNull
  public final ECSuperImageView thumbnail2;

  @NonNull
  public final ECSuperImageView thumbnail3;

  @NonNull
  public final ECSuperImageView thumbnail4;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to get an instance, which is what guarantees every field is
   * non-null; arguments follow the same alphabetical order as the fields.
   */
  private ShpCouponViewSmallBinding(@NonNull View rootView,
      @NonNull ShpCouponAcquireActionView action, @NonNull Group actionGroup,
      @NonNull AngledLabelView angledLabel, @NonNull Barrier barrier, @NonNull TextView body,
      @NonNull View clickArea, @NonNull ConstraintLayout container,
      @NonNull MaterialTextView couponViewSurpriseTag, @NonNull TextView detailContent,
      @NonNull View detailDivider, @NonNull View detailToggle, @NonNull ImageView detailToggleArrow,
      @NonNull TextView detailToggleText, @NonNull ShpDottedLine dottedLine,
      @NonNull TextView filledTag, @NonNull Guideline guideline, @NonNull TextView imageBody,
      @NonNull Group imageStyleGroup, @NonNull TextView imageTitle, @NonNull ECSuperImageView logo,
      @NonNull TextView outlinedTag, @NonNull Space space, @NonNull ImageView stamp,
      @NonNull Guideline stampGuideline, @NonNull TextView subtitle, @NonNull Group textStyleGroup,
      @NonNull ECSuperImageView thumbnail1, @NonNull ECSuperImageView thumbnail2,
      @NonNull ECSuperImageView thumbnail3, @NonNull ECSuperImageView thumbnail4,
      @NonNull TextView title) {
    // Plain assignments with no checks, because bind has already confirmed every argument.
    this.rootView = rootView;
    this.action = action;
    this.actionGroup = actionGroup;
    this.angledLabel = angledLabel;
    this.barrier = barrier;
    this.body = body;
    this.clickArea = clickArea;
    this.container = container;
    this.couponViewSurpriseTag = couponViewSurpriseTag;
    this.detailContent = detailContent;
    this.detailDivider = detailDivider;
    this.detailToggle = detailToggle;
    this.detailToggleArrow = detailToggleArrow;
    this.detailToggleText = detailToggleText;
    this.dottedLine = dottedLine;
    this.filledTag = filledTag;
    this.guideline = guideline;
    this.imageBody = imageBody;
    this.imageStyleGroup = imageStyleGroup;
    this.imageTitle = imageTitle;
    this.logo = logo;
    this.outlinedTag = outlinedTag;
    this.space = space;
    this.stamp = stamp;
    this.stampGuideline = stampGuideline;
    this.subtitle = subtitle;
    this.textStyleGroup = textStyleGroup;
    this.thumbnail1 = thumbnail1;
    this.thumbnail2 = thumbnail2;
    this.thumbnail3 = thumbnail3;
    this.thumbnail4 = thumbnail4;
    this.title = title;
  }

  /**
   * Returns exactly the view given to bind, so for a binding from inflate this is the parent,
   * together with any children the parent already had.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attachToParent flag because attaching always happens here; calling this twice on
   * the same parent adds a second set of the layout's views.
   */
  @NonNull
  public static ShpCouponViewSmallBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check turns a null parent into an immediate
    // NullPointerException with the message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent, so they become its children and the returned view, which is parent itself, is not
    // needed.
    inflater.inflate(R.layout.shp_coupon_view_small, parent);
    // Binding against parent instead of a newly created root is what lets the lookups reach the
    // views just inflated into it.
    return ShpCouponViewSmallBinding.bind(parent);
  }

  /**
   * Works on any view whose descendants carry all 31 required ids; rootView's own id is never
   * checked, because each lookup searches only below it.
   */
  @NonNull
  public static ShpCouponViewSmallBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the id of the last attempted lookup is still readable
    // after a break.
    int id;
    // Each step assigns id before searching, so a break leaves id set to the view that was
    // missing; the block ends in a return, so control reaches the code after it only through a
    // break.
    missingId: {
      id = R.id.action;
      // findChildViewById skips rootView and searches its descendants; the result is cast to the
      // declared type, so a view with the right id but the wrong class fails with
      // ClassCastException, not a missing-id error.
      ShpCouponAcquireActionView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // Checks run in field order and only the first absent id is reported: if action is found but
      // action_group is not, bind stops here with id set to R.id.action_group and never searches
      // the later ids.
      id = R.id.action_group;
      Group actionGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionGroup == null) {
        break missingId;
      }

      id = R.id.angled_label;
      AngledLabelView angledLabel = ViewBindings.findChildViewById(rootView, id);
      if (angledLabel == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.click_area;
      View clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coupon_view_surprise_tag;
      MaterialTextView couponViewSurpriseTag = ViewBindings.findChildViewById(rootView, id);
      if (couponViewSurpriseTag == null) {
        break missingId;
      }

      id = R.id.detail_content;
      TextView detailContent = ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }

      id = R.id.detail_divider;
      View detailDivider = ViewBindings.findChildViewById(rootView, id);
      if (detailDivider == null) {
        break missingId;
      }

      id = R.id.detail_toggle;
      View detailToggle = ViewBindings.findChildViewById(rootView, id);
      if (detailToggle == null) {
        break missingId;
      }

      id = R.id.detail_toggle_arrow;
      ImageView detailToggleArrow = ViewBindings.findChildViewById(rootView, id);
      if (detailToggleArrow == null) {
        break missingId;
      }

      id = R.id.detail_toggle_text;
      TextView detailToggleText = ViewBindings.findChildViewById(rootView, id);
      if (detailToggleText == null) {
        break missingId;
      }

      id = R.id.dotted_line;
      ShpDottedLine dottedLine = ViewBindings.findChildViewById(rootView, id);
      if (dottedLine == null) {
        break missingId;
      }

      id = R.id.filled_tag;
      TextView filledTag = ViewBindings.findChildViewById(rootView, id);
      if (filledTag == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.image_body;
      TextView imageBody = ViewBindings.findChildViewById(rootView, id);
      if (imageBody == null) {
        break missingId;
      }

      id = R.id.image_style_group;
      Group imageStyleGroup = ViewBindings.findChildViewById(rootView, id);
      if (imageStyleGroup == null) {
        break missingId;
      }

      id = R.id.image_title;
      TextView imageTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageTitle == null) {
        break missingId;
      }

      id = R.id.logo;
      ECSuperImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.outlined_tag;
      TextView outlinedTag = ViewBindings.findChildViewById(rootView, id);
      if (outlinedTag == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.stamp;
      ImageView stamp = ViewBindings.findChildViewById(rootView, id);
      if (stamp == null) {
        break missingId;
      }

      id = R.id.stamp_guideline;
      Guideline stampGuideline = ViewBindings.findChildViewById(rootView, id);
      if (stampGuideline == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text_style_group;
      Group textStyleGroup = ViewBindings.findChildViewById(rootView, id);
      if (textStyleGroup == null) {
        break missingId;
      }

      id = R.id.thumbnail_1;
      ECSuperImageView thumbnail1 = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail1 == null) {
        break missingId;
      }

      id = R.id.thumbnail_2;
      ECSuperImageView thumbnail2 = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail2 == null) {
        break missingId;
      }

      id = R.id.thumbnail_3;
      ECSuperImageView thumbnail3 = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail3 == null) {
        break missingId;
      }

      id = R.id.thumbnail_4;
      ECSuperImageView thumbnail4 = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail4 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all 31 lookups succeeded; rootView is passed uncast because this
      // binding's root type is plain View.
      return new ShpCouponViewSmallBinding(rootView, action, actionGroup, angledLabel, barrier,
          body, clickArea, container, couponViewSurpriseTag, detailContent, detailDivider,
          detailToggle, detailToggleArrow, detailToggleText, dottedLine, filledTag, guideline,
          imageBody, imageStyleGroup, imageTitle, logo, outlinedTag, space, stamp, stampGuideline,
          subtitle, textStyleGroup, thumbnail1, thumbnail2, thumbnail3, thumbnail4, title);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // names the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers can tell it from the
    // null-parent failure in inflate only by the message, not by the type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
