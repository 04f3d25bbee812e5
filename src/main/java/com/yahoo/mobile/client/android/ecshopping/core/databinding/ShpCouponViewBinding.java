/*
 * Binds the twenty-nine child views of a coupon card layout, including text views, tags, a logo,
 * four thumbnails, a dotted line, an acquire action view and ConstraintLayout helpers such as
 * groups, a barrier and a guideline, to typed fields. inflate places the layout's children
 * straight into the caller's parent and binds that parent, so getRoot returns the parent rather
 * than a new view. bind searches each ID in turn and either builds the binding with every field
 * non-null or throws naming the first missing ID. The class holds no state beyond these
 * references.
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

public final class ShpCouponViewBinding implements ViewBinding {
  /**
   * Whatever view bind was given; after inflate this is the parent group, and container below is a
   * separate child looked up by ID.
   */
  @NonNull
  private final View rootView;

  /**
   * findChildViewById's result is cast to the declared type on assignment in bind, so the view
   * with this ID must be a ShpCouponAcquireActionView or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final ShpCouponAcquireActionView action;

  /**
   * Group is a ConstraintLayout helper that is still a View, so it is found by ID and required
   * like any drawn child.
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

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialTextView couponViewSurpriseTag;

  @NonNull
  public final TextView detailContent;

  @NonNull
  public final View detailDivider;

  /**
   * Typed as plain View, so any view class carrying this ID binds without a cast failure.
   */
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
  public final TextView subtitle;

  @NonNull
  public final Group textStyleGroup;

  /**
   * The four thumbnails are separate fields rather than an array; each is looked up and required
   * on its own.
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
   * Private; bind is its only caller and passes views in parameter order, which follows the
   * alphabetical order of the lookups. Swapping two arguments of the same type, such as two
   * TextViews, would still compile but bind the wrong view to a field.
   */
  private ShpCouponViewBinding(@NonNull View rootView, @NonNull ShpCouponAcquireActionView action,
      @NonNull Group actionGroup, @NonNull AngledLabelView angledLabel, @NonNull Barrier barrier,
      @NonNull TextView body, @NonNull View clickArea, @NonNull ConstraintLayout container,
      @NonNull MaterialTextView couponViewSurpriseTag, @NonNull TextView detailContent,
      @NonNull View detailDivider, @NonNull View detailToggle, @NonNull ImageView detailToggleArrow,
      @NonNull TextView detailToggleText, @NonNull ShpDottedLine dottedLine,
      @NonNull TextView filledTag, @NonNull Guideline guideline, @NonNull TextView imageBody,
      @NonNull TextView imageTitle, @NonNull ECSuperImageView logo, @NonNull TextView outlinedTag,
      @NonNull Space space, @NonNull ImageView stamp, @NonNull TextView subtitle,
      @NonNull Group textStyleGroup, @NonNull ECSuperImageView thumbnail1,
      @NonNull ECSuperImageView thumbnail2, @NonNull ECSuperImageView thumbnail3,
      @NonNull ECSuperImageView thumbnail4, @NonNull TextView title) {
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
    this.imageTitle = imageTitle;
    this.logo = logo;
    this.outlinedTag = outlinedTag;
    this.space = space;
    this.stamp = stamp;
    this.subtitle = subtitle;
    this.textStyleGroup = textStyleGroup;
    this.thumbnail1 = thumbnail1;
    this.thumbnail2 = thumbnail2;
    this.thumbnail3 = thumbnail3;
    this.thumbnail4 = thumbnail4;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpCouponViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id carries the ID of the lookup in progress; a break leaves it set so the message after the
    // block names exactly the missing child.
    missingId: {
      // The first failing lookup ends the search: if both body and title were absent, only body
      // would be reported, because it is checked first.
      id = R.id.action;
      ShpCouponAcquireActionView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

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

      // container is a ConstraintLayout found among the children; it is not the root, which stays
      // the view passed in.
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

      // Guideline is required too, so removing it from the layout makes every bind fail, not only
      // code that uses the guideline.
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

      // Space takes room in the layout but draws nothing; its absence still fails bind.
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

      // Each thumbnail is checked separately, so a layout with only three thumbnail IDs fails at
      // thumbnail_4.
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

      // title is the last lookup; reaching the return below means every one of the twenty-nine
      // children was found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed through unchanged, so getRoot hands back exactly the view given to
      // bind.
      return new ShpCouponViewBinding(rootView, action, actionGroup, angledLabel, barrier, body,
          clickArea, container, couponViewSurpriseTag, detailContent, detailDivider, detailToggle,
          detailToggleArrow, detailToggleText, dottedLine, filledTag, guideline, imageBody,
          imageTitle, logo, outlinedTag, space, stamp, subtitle, textStyleGroup, thumbnail1,
          thumbnail2, thumbnail3, thumbnail4, title);
    }
    // getResourceName gives the package-qualified name of the ID, so a missing child is reported
    // by its resource name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpCouponViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull does not stop nulls at runtime, so parent is checked before any inflation work.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the inflated children to parent, so
    // bind is handed parent and looks for the IDs among its children.
    inflater.inflate(R.layout.shp_coupon_view, parent);
    return bind(parent);
  }
}
