/*
 * Binds the carousel card content editor layout, exposing its ConstraintLayout root and fourteen
 * children: an AddImageView, a MaterialButton, two ViewStubs, seven TextInputEditText fields, a
 * close image, a FrameLayout container and a preview text view. Both inflate overloads produce the
 * tree and pass it to bind. bind resolves each child by id and stops at the first missing one,
 * throwing a NullPointerException that names it. Otherwise it calls the private constructor, so
 * every public field of a returned instance is non-null.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.AddImageView;

/**
 * Binds the tds_fragment_carousel_message_card_content_editor layout.
 */
public final class TdsFragmentCarouselMessageCardContentEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the custom AddImageView, so the lookup in bind casts to it and throws
   * ClassCastException for any other view class under tds_add_image.
   */
  @NonNull
  public final AddImageView tdsAddImage;

  @NonNull
  public final MaterialButton tdsBtnConfirm;

  /**
   * Both link stubs stay referenced after inflation, even though Android removes an inflated
   * ViewStub from its parent. Calling inflate on the same stub twice throws IllegalStateException,
   * so keep the inflated views from the return value of inflate.
   */
  @NonNull
  public final ViewStub tdsButtonLink1Viewstub;

  @NonNull
  public final ViewStub tdsButtonLink2Viewstub;

  @NonNull
  public final TextInputEditText tdsEditTextButton1;

  @NonNull
  public final TextInputEditText tdsEditTextButton2;

  @NonNull
  public final TextInputEditText tdsEditTextLink;

  @NonNull
  public final TextInputEditText tdsEditTextPrice;

  @NonNull
  public final TextInputEditText tdsEditTextSubtitle;

  @NonNull
  public final TextInputEditText tdsEditTextTag;

  @NonNull
  public final TextInputEditText tdsEditTextTitle;

  @NonNull
  public final ImageView tdsIvClose;

  @NonNull
  public final FrameLayout tdsPreviewFragmentContainer;

  @NonNull
  public final TextView tdsTvPreview;

  private TdsFragmentCarouselMessageCardContentEditorBinding(@NonNull ConstraintLayout rootView, @NonNull AddImageView tdsAddImage, @NonNull MaterialButton tdsBtnConfirm, @NonNull ViewStub tdsButtonLink1Viewstub, @NonNull ViewStub tdsButtonLink2Viewstub, @NonNull TextInputEditText tdsEditTextButton1, @NonNull TextInputEditText tdsEditTextButton2, @NonNull TextInputEditText tdsEditTextLink, @NonNull TextInputEditText tdsEditTextPrice, @NonNull TextInputEditText tdsEditTextSubtitle, @NonNull TextInputEditText tdsEditTextTag, @NonNull TextInputEditText tdsEditTextTitle, @NonNull ImageView tdsIvClose, @NonNull FrameLayout tdsPreviewFragmentContainer, @NonNull TextView tdsTvPreview) {
    this.rootView = rootView;
    this.tdsAddImage = tdsAddImage;
    this.tdsBtnConfirm = tdsBtnConfirm;
    this.tdsButtonLink1Viewstub = tdsButtonLink1Viewstub;
    this.tdsButtonLink2Viewstub = tdsButtonLink2Viewstub;
    this.tdsEditTextButton1 = tdsEditTextButton1;
    this.tdsEditTextButton2 = tdsEditTextButton2;
    this.tdsEditTextLink = tdsEditTextLink;
    this.tdsEditTextPrice = tdsEditTextPrice;
    this.tdsEditTextSubtitle = tdsEditTextSubtitle;
    this.tdsEditTextTag = tdsEditTextTag;
    this.tdsEditTextTitle = tdsEditTextTitle;
    this.tdsIvClose = tdsIvClose;
    this.tdsPreviewFragmentContainer = tdsPreviewFragmentContainer;
    this.tdsTvPreview = tdsTvPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentCarouselMessageCardContentEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root comes back without container layout params and detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentCarouselMessageCardContentEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the inflated root, not parent, which is
    // what bind needs. parent is used only to create layout params for that root.
    View root = inflater.inflate(R.layout.tds_fragment_carousel_message_card_content_editor, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentCarouselMessageCardContentEditorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and each one first writes its id into id, so a break always
    // leaves id on the view that was absent. With tds_edit_text_price missing, for example, the
    // seven lookups before it succeed, id equals R.id.tds_edit_text_price at the break, and the
    // six later views are never searched.
    missingId: {
      id = R.id.tds_add_image;
      AddImageView tdsAddImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsAddImage == null) {
        break missingId;
      }

      id = R.id.tds_btn_confirm;
      MaterialButton tdsBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnConfirm == null) {
        break missingId;
      }

      id = R.id.tds_button_link1_viewstub;
      ViewStub tdsButtonLink1Viewstub = ViewBindings.findChildViewById(rootView, id);
      if (tdsButtonLink1Viewstub == null) {
        break missingId;
      }

      id = R.id.tds_button_link2_viewstub;
      ViewStub tdsButtonLink2Viewstub = ViewBindings.findChildViewById(rootView, id);
      if (tdsButtonLink2Viewstub == null) {
        break missingId;
      }

      id = R.id.tds_edit_text_button1;
      TextInputEditText tdsEditTextButton1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextButton1 == null) {
        break missingId;
      }

      id = R.id.tds_edit_text_button2;
      TextInputEditText tdsEditTextButton2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextButton2 == null) {
        break missingId;
      }

      id = R.id.tds_edit_text_link;
      TextInputEditText tdsEditTextLink = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextLink == null) {
        break missingId;
      }

      id = R.id.tds_edit_text_price;
      TextInputEditText tdsEditTextPrice = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextPrice == null) {
        break missingId;
      }

      id = R.id.tds_edit_text_subtitle;
      TextInputEditText tdsEditTextSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextSubtitle == null) {
        break missingId;
      }

      id = R.id.tds_edit_text_tag;
      TextInputEditText tdsEditTextTag = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextTag == null) {
        break missingId;
      }

      id = R.id.tds_edit_text_title;
      TextInputEditText tdsEditTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextTitle == null) {
        break missingId;
      }

      id = R.id.tds_iv_close;
      ImageView tdsIvClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvClose == null) {
        break missingId;
      }

      id = R.id.tds_preview_fragment_container;
      FrameLayout tdsPreviewFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsPreviewFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tds_tv_preview;
      TextView tdsTvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvPreview == null) {
        break missingId;
      }

      // The root cast is the last check: a tree whose root is not a ConstraintLayout passes all
      // fourteen lookups and then fails here with ClassCastException.
      return new TdsFragmentCarouselMessageCardContentEditorBinding((ConstraintLayout) rootView, tdsAddImage, tdsBtnConfirm, tdsButtonLink1Viewstub, tdsButtonLink2Viewstub, tdsEditTextButton1, tdsEditTextButton2, tdsEditTextLink, tdsEditTextPrice, tdsEditTextSubtitle, tdsEditTextTag, tdsEditTextTitle, tdsIvClose, tdsPreviewFragmentContainer, tdsTvPreview);
    }
    // Only reached after a break. The int id is turned into a name of the form package:id/entry so
    // the message shows which view is absent, and an id unknown to the resources throws
    // Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
