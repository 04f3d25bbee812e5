/*
 * Binds the booth introduction layout. inflate builds the view tree from
 * R.layout.sto_fragment_booth_intro and passes its root to bind. bind looks up each required child
 * by ID and hands every view to the private constructor, so callers reach each view through a
 * public final field. The root must be a NestedScrollView, and it is stored twice: once as
 * rootView, which getRoot returns, and once as boothIntro. Lookups run in a fixed order and stop
 * at the first missing ID, which is reported by resource name in a thrown NullPointerException.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoFragmentBoothIntroBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is also exposed publicly as boothIntro, which refers to this
   * same object.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView addressLabel;

  /**
   * Same instance as rootView. bind casts the root itself rather than searching for a child, so no
   * ID lookup can fail for this field.
   */
  @NonNull
  public final NestedScrollView boothIntro;

  @NonNull
  public final TextView businessOwner;

  @NonNull
  public final TextView businessOwnerLabel;

  @NonNull
  public final TextView companyInfoTitle;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView companyNameLabel;

  @NonNull
  public final TextView contactUs;

  @NonNull
  public final TextView contactUsLabel;

  @NonNull
  public final TextView detailDescription;

  @NonNull
  public final TextView fax;

  @NonNull
  public final TextView faxLabel;

  /**
   * The left and right Guidelines and the vatNumberBottomBarrier Barrier are ConstraintLayout
   * helper views. They are looked up and required like the visible views, so a layout without one
   * of their IDs makes bind throw.
   */
  @NonNull
  public final Guideline left;

  @NonNull
  public final TextView openDate;

  @NonNull
  public final TextView openDateLabel;

  @NonNull
  public final ECSuperImageView profileImage;

  @NonNull
  public final Guideline right;

  @NonNull
  public final TextView shortDescription;

  @NonNull
  public final TextView tel;

  @NonNull
  public final TextView telLabel;

  @NonNull
  public final TextView vatNumber;

  @NonNull
  public final Barrier vatNumberBottomBarrier;

  @NonNull
  public final TextView vatNumberLabel;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null. The
   * argument order must match bind's call exactly, because most parameters share the type TextView
   * and a swap would still compile.
   */
  private StoFragmentBoothIntroBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView address, @NonNull TextView addressLabel, @NonNull NestedScrollView boothIntro,
      @NonNull TextView businessOwner, @NonNull TextView businessOwnerLabel,
      @NonNull TextView companyInfoTitle, @NonNull TextView companyName,
      @NonNull TextView companyNameLabel, @NonNull TextView contactUs,
      @NonNull TextView contactUsLabel, @NonNull TextView detailDescription, @NonNull TextView fax,
      @NonNull TextView faxLabel, @NonNull Guideline left, @NonNull TextView openDate,
      @NonNull TextView openDateLabel, @NonNull ECSuperImageView profileImage,
      @NonNull Guideline right, @NonNull TextView shortDescription, @NonNull TextView tel,
      @NonNull TextView telLabel, @NonNull TextView vatNumber,
      @NonNull Barrier vatNumberBottomBarrier, @NonNull TextView vatNumberLabel) {
    this.rootView = rootView;
    this.address = address;
    this.addressLabel = addressLabel;
    this.boothIntro = boothIntro;
    this.businessOwner = businessOwner;
    this.businessOwnerLabel = businessOwnerLabel;
    this.companyInfoTitle = companyInfoTitle;
    this.companyName = companyName;
    this.companyNameLabel = companyNameLabel;
    this.contactUs = contactUs;
    this.contactUsLabel = contactUsLabel;
    this.detailDescription = detailDescription;
    this.fax = fax;
    this.faxLabel = faxLabel;
    this.left = left;
    this.openDate = openDate;
    this.openDateLabel = openDateLabel;
    this.profileImage = profileImage;
    this.right = right;
    this.shortDescription = shortDescription;
    this.tel = tel;
    this.telLabel = telLabel;
    this.vatNumber = vatNumber;
    this.vatNumberBottomBarrier = vatNumberBottomBarrier;
    this.vatNumberLabel = vatNumberLabel;
  }

  /**
   * Returns the NestedScrollView root, narrowing the ViewBinding return type so callers need no
   * cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static StoFragmentBoothIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called on it.
   * Passing a parent with false still lets the inflater use that parent to build the root's layout
   * params.
   */
  @NonNull
  public static StoFragmentBoothIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, because LayoutInflater.inflate would otherwise
    // return the parent rather than the new root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.sto_fragment_booth_intro, parent, false);
    // Attaches only after inflation, adding the root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required IDs, including one inflated elsewhere. The
   * root must be a NestedScrollView, or the casts below throw ClassCastException.
   */
  @NonNull
  public static StoFragmentBoothIntroBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so when a lookup fails and control breaks out of the
    // block, id names the view that was missing.
    int id;
    // Labeled block: each failed lookup breaks out to the throw after the block. Reaching the
    // return inside the block means every lookup succeeded.
    missingId: {
      id = R.id.address;
      // findChildViewById searches the root's descendants for the ID and returns null when none
      // matches. The result is cast to the declared type, so a view of another type under this ID
      // throws ClassCastException rather than breaking out.
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.address_label;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      // This view is not looked up, because the root is itself boothIntro. The cast cannot miss,
      // but it throws ClassCastException if the root is another view type. It sits between two
      // lookups and leaves id unchanged.
      NestedScrollView boothIntro = (NestedScrollView) rootView;

      id = R.id.business_owner;
      TextView businessOwner = ViewBindings.findChildViewById(rootView, id);
      if (businessOwner == null) {
        break missingId;
      }

      id = R.id.business_owner_label;
      TextView businessOwnerLabel = ViewBindings.findChildViewById(rootView, id);
      if (businessOwnerLabel == null) {
        break missingId;
      }

      id = R.id.company_info_title;
      TextView companyInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (companyInfoTitle == null) {
        break missingId;
      }

      id = R.id.company_name;
      TextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.company_name_label;
      TextView companyNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (companyNameLabel == null) {
        break missingId;
      }

      id = R.id.contact_us;
      TextView contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.contact_us_label;
      TextView contactUsLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactUsLabel == null) {
        break missingId;
      }

      id = R.id.detail_description;
      TextView detailDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailDescription == null) {
        break missingId;
      }

      id = R.id.fax;
      TextView fax = ViewBindings.findChildViewById(rootView, id);
      if (fax == null) {
        break missingId;
      }

      id = R.id.fax_label;
      TextView faxLabel = ViewBindings.findChildViewById(rootView, id);
      if (faxLabel == null) {
        break missingId;
      }

      // The Guideline is fetched by the same search as the TextViews, since helper views are
      // ordinary children of the layout.
      id = R.id.left;
      Guideline left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.open_date;
      TextView openDate = ViewBindings.findChildViewById(rootView, id);
      if (openDate == null) {
        break missingId;
      }

      id = R.id.open_date_label;
      TextView openDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (openDateLabel == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ECSuperImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.right;
      Guideline right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.short_description;
      TextView shortDescription = ViewBindings.findChildViewById(rootView, id);
      if (shortDescription == null) {
        break missingId;
      }

      id = R.id.tel;
      TextView tel = ViewBindings.findChildViewById(rootView, id);
      if (tel == null) {
        break missingId;
      }

      id = R.id.tel_label;
      TextView telLabel = ViewBindings.findChildViewById(rootView, id);
      if (telLabel == null) {
        break missingId;
      }

      id = R.id.vat_number;
      TextView vatNumber = ViewBindings.findChildViewById(rootView, id);
      if (vatNumber == null) {
        break missingId;
      }

      id = R.id.vat_number_bottom_barrier;
      Barrier vatNumberBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (vatNumberBottomBarrier == null) {
        break missingId;
      }

      id = R.id.vat_number_label;
      TextView vatNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (vatNumberLabel == null) {
        break missingId;
      }

      // The root is cast again here for the rootView parameter, so rootView and boothIntro end up
      // holding the same object.
      return new StoFragmentBoothIntroBinding((NestedScrollView) rootView, address, addressLabel,
          boothIntro, businessOwner, businessOwnerLabel, companyInfoTitle, companyName,
          companyNameLabel, contactUs, contactUsLabel, detailDescription, fax, faxLabel, left,
          openDate, openDateLabel, profileImage, right, shortDescription, tel, telLabel, vatNumber,
          vatNumberBottomBarrier, vatNumberLabel);
    }
    // Converts the failing numeric ID into its resource name. For example, a layout without
    // tel_label stops at that lookup and reports the name of R.id.tel_label, and the views after
    // it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so callers see a
    // missing view as a null failure with the ID in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
