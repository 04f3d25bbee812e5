/*
 * Holds every view the group channel editor screen works with, including the title and description
 * inputs, the category and recommended-tag chip groups, the terms checkbox, the verification row,
 * the loading stub and the submit button. The root is a ConstraintLayout. Every inflate path ends
 * in bind, which resolves all twenty children by id in a fixed order. If any one is missing, bind
 * stops and throws, so callers never get a partly filled holder. The references are final and
 * public, so fragment code reads the views straight from the fields for as long as the binding
 * lives.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.AddImageView;

/**
 * Binds the tds_fragment_group_channel_editor layout.
 */
public final class TdsFragmentGroupChannelEditorBinding implements ViewBinding {
  /**
   * getRoot returns this view, and bind casts its argument to ConstraintLayout. A layout variant
   * with a different root type therefore fails with a ClassCastException instead of a missing-view
   * error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnGroupChannelEditorSubmit;

  @NonNull
  public final CheckBox tdsCheckboxGroupChannelEditorTermsOfService;

  /**
   * The description and title each get two fields: the text-entry view here and its surrounding
   * TextInputLayout below. Text is read from the edit text, while hints and errors belong on the
   * layout.
   */
  @NonNull
  public final TextInputEditText tdsEtGroupChannelEditorDescription;

  @NonNull
  public final TextInputEditText tdsEtGroupChannelEditorTitle;

  /**
   * This chip group uses the same resource id as the chip group in the standalone category
   * binding. Each binding searches only under its own root, so the two never resolve to each
   * other's views.
   */
  @NonNull
  public final ChipGroup tdsGroupChannelEditorCategoryChipGroup;

  @NonNull
  public final HorizontalScrollView tdsGroupChannelEditorCategoryScrollView;

  @NonNull
  public final TextInputLayout tdsGroupChannelEditorDescriptionInput;

  /**
   * Captured while the stub is still in the hierarchy. Once it is inflated, a ViewStub replaces
   * itself, so this field keeps pointing at the detached stub rather than the loading view it
   * produced.
   */
  @NonNull
  public final ViewStub tdsGroupChannelEditorLoadingViewStub;

  @NonNull
  public final ChipGroup tdsGroupChannelEditorRecommendedTagsChipGroup;

  @NonNull
  public final TextInputLayout tdsGroupChannelEditorTitleInputLayout;

  /**
   * AddImageView is one of this app's own view classes. The layout must declare exactly this class
   * under the id, or the typed lookup in bind fails.
   */
  @NonNull
  public final AddImageView tdsIvGroupChannelEditorAddImage;

  /**
   * The category back and more image views sit in this layout next to the category scroll view.
   * The back view's id is also used by the category and verification bindings.
   */
  @NonNull
  public final ImageView tdsIvGroupChannelEditorCategoryBack;

  @NonNull
  public final ImageView tdsIvGroupChannelEditorCategoryMore;

  @NonNull
  public final ScrollView tdsScrollViewGroupChannelEditor;

  @NonNull
  public final TextView tdsTvGroupChannelEditorPreview;

  @NonNull
  public final TextView tdsTvGroupChannelEditorTermsOfService;

  @NonNull
  public final TextView tdsTvGroupChannelEditorVerification;

  /**
   * The recommended-tag container is a HorizontalScrollView kept separate from the recommended-tag
   * chip group. Code can therefore show or hide the whole strip without touching the chips.
   */
  @NonNull
  public final HorizontalScrollView tdsVgGroupChannelEditorRecommendedTagsContainer;

  @NonNull
  public final FrameLayout tdsVgGroupChannelEditorSubmitContainer;

  @NonNull
  public final LinearLayout tdsVgGroupChannelEditorVerificationContainer;

  /**
   * Private so that bind, after every lookup has succeeded, is the only way to create an instance.
   * The argument order must stay in step with both the field list and the call at the end of bind.
   */
  private TdsFragmentGroupChannelEditorBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnGroupChannelEditorSubmit, @NonNull CheckBox tdsCheckboxGroupChannelEditorTermsOfService, @NonNull TextInputEditText tdsEtGroupChannelEditorDescription, @NonNull TextInputEditText tdsEtGroupChannelEditorTitle, @NonNull ChipGroup tdsGroupChannelEditorCategoryChipGroup, @NonNull HorizontalScrollView tdsGroupChannelEditorCategoryScrollView, @NonNull TextInputLayout tdsGroupChannelEditorDescriptionInput, @NonNull ViewStub tdsGroupChannelEditorLoadingViewStub, @NonNull ChipGroup tdsGroupChannelEditorRecommendedTagsChipGroup, @NonNull TextInputLayout tdsGroupChannelEditorTitleInputLayout, @NonNull AddImageView tdsIvGroupChannelEditorAddImage, @NonNull ImageView tdsIvGroupChannelEditorCategoryBack, @NonNull ImageView tdsIvGroupChannelEditorCategoryMore, @NonNull ScrollView tdsScrollViewGroupChannelEditor, @NonNull TextView tdsTvGroupChannelEditorPreview, @NonNull TextView tdsTvGroupChannelEditorTermsOfService, @NonNull TextView tdsTvGroupChannelEditorVerification, @NonNull HorizontalScrollView tdsVgGroupChannelEditorRecommendedTagsContainer, @NonNull FrameLayout tdsVgGroupChannelEditorSubmitContainer, @NonNull LinearLayout tdsVgGroupChannelEditorVerificationContainer) {
    this.rootView = rootView;
    this.tdsBtnGroupChannelEditorSubmit = tdsBtnGroupChannelEditorSubmit;
    this.tdsCheckboxGroupChannelEditorTermsOfService = tdsCheckboxGroupChannelEditorTermsOfService;
    this.tdsEtGroupChannelEditorDescription = tdsEtGroupChannelEditorDescription;
    this.tdsEtGroupChannelEditorTitle = tdsEtGroupChannelEditorTitle;
    this.tdsGroupChannelEditorCategoryChipGroup = tdsGroupChannelEditorCategoryChipGroup;
    this.tdsGroupChannelEditorCategoryScrollView = tdsGroupChannelEditorCategoryScrollView;
    this.tdsGroupChannelEditorDescriptionInput = tdsGroupChannelEditorDescriptionInput;
    this.tdsGroupChannelEditorLoadingViewStub = tdsGroupChannelEditorLoadingViewStub;
    this.tdsGroupChannelEditorRecommendedTagsChipGroup = tdsGroupChannelEditorRecommendedTagsChipGroup;
    this.tdsGroupChannelEditorTitleInputLayout = tdsGroupChannelEditorTitleInputLayout;
    this.tdsIvGroupChannelEditorAddImage = tdsIvGroupChannelEditorAddImage;
    this.tdsIvGroupChannelEditorCategoryBack = tdsIvGroupChannelEditorCategoryBack;
    this.tdsIvGroupChannelEditorCategoryMore = tdsIvGroupChannelEditorCategoryMore;
    this.tdsScrollViewGroupChannelEditor = tdsScrollViewGroupChannelEditor;
    this.tdsTvGroupChannelEditorPreview = tdsTvGroupChannelEditorPreview;
    this.tdsTvGroupChannelEditorTermsOfService = tdsTvGroupChannelEditorTermsOfService;
    this.tdsTvGroupChannelEditorVerification = tdsTvGroupChannelEditorVerification;
    this.tdsVgGroupChannelEditorRecommendedTagsContainer = tdsVgGroupChannelEditorRecommendedTagsContainer;
    this.tdsVgGroupChannelEditorSubmitContainer = tdsVgGroupChannelEditorSubmitContainer;
    this.tdsVgGroupChannelEditorVerificationContainer = tdsVgGroupChannelEditorVerificationContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater builds layout params for parent without
    // adding the view. The explicit addView below does the attaching, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_fragment_group_channel_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root is already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id first, then looks it up and breaks on null. After a break, id holds
    // the first required view that was absent, and later lookups are skipped. For example, if the
    // title edit text is missing, the check for the submit button passes, the check for the
    // checkbox passes, and the loop stops there.
    missingId: {
      id = R.id.tds_btn_group_channel_editor_submit;
      // The lookup result is cast to the declared type on assignment. A view that exists under
      // this id but has a different class throws a ClassCastException instead of taking the
      // missing-id path.
      MaterialButton tdsBtnGroupChannelEditorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnGroupChannelEditorSubmit == null) {
        break missingId;
      }

      id = R.id.tds_checkbox_group_channel_editor_terms_of_service;
      CheckBox tdsCheckboxGroupChannelEditorTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (tdsCheckboxGroupChannelEditorTermsOfService == null) {
        break missingId;
      }

      id = R.id.tds_et_group_channel_editor_description;
      TextInputEditText tdsEtGroupChannelEditorDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtGroupChannelEditorDescription == null) {
        break missingId;
      }

      id = R.id.tds_et_group_channel_editor_title;
      TextInputEditText tdsEtGroupChannelEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtGroupChannelEditorTitle == null) {
        break missingId;
      }

      id = R.id.tds_group_channel_editor_category_chip_group;
      ChipGroup tdsGroupChannelEditorCategoryChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupChannelEditorCategoryChipGroup == null) {
        break missingId;
      }

      id = R.id.tds_group_channel_editor_category_scroll_view;
      HorizontalScrollView tdsGroupChannelEditorCategoryScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupChannelEditorCategoryScrollView == null) {
        break missingId;
      }

      id = R.id.tds_group_channel_editor_description_input;
      TextInputLayout tdsGroupChannelEditorDescriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupChannelEditorDescriptionInput == null) {
        break missingId;
      }

      // The stub must not have been inflated before bind runs. Otherwise it is gone from the
      // hierarchy, this lookup returns null, and bind reports the stub's id as missing.
      id = R.id.tds_group_channel_editor_loading_view_stub;
      ViewStub tdsGroupChannelEditorLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupChannelEditorLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_group_channel_editor_recommended_tags_chip_group;
      ChipGroup tdsGroupChannelEditorRecommendedTagsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupChannelEditorRecommendedTagsChipGroup == null) {
        break missingId;
      }

      id = R.id.tds_group_channel_editor_title_input_layout;
      TextInputLayout tdsGroupChannelEditorTitleInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupChannelEditorTitleInputLayout == null) {
        break missingId;
      }

      // The custom add-image view is resolved like any platform view. Only its presence and class
      // are checked here.
      id = R.id.tds_iv_group_channel_editor_add_image;
      AddImageView tdsIvGroupChannelEditorAddImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvGroupChannelEditorAddImage == null) {
        break missingId;
      }

      // This id is shared with the category and verification layouts. Within this root it must
      // still point to an ImageView.
      id = R.id.tds_iv_group_channel_editor_category_back;
      ImageView tdsIvGroupChannelEditorCategoryBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvGroupChannelEditorCategoryBack == null) {
        break missingId;
      }

      id = R.id.tds_iv_group_channel_editor_category_more;
      ImageView tdsIvGroupChannelEditorCategoryMore = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvGroupChannelEditorCategoryMore == null) {
        break missingId;
      }

      id = R.id.tds_scroll_view_group_channel_editor;
      ScrollView tdsScrollViewGroupChannelEditor = ViewBindings.findChildViewById(rootView, id);
      if (tdsScrollViewGroupChannelEditor == null) {
        break missingId;
      }

      id = R.id.tds_tv_group_channel_editor_preview;
      TextView tdsTvGroupChannelEditorPreview = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorPreview == null) {
        break missingId;
      }

      id = R.id.tds_tv_group_channel_editor_terms_of_service;
      TextView tdsTvGroupChannelEditorTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorTermsOfService == null) {
        break missingId;
      }

      id = R.id.tds_tv_group_channel_editor_verification;
      TextView tdsTvGroupChannelEditorVerification = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorVerification == null) {
        break missingId;
      }

      id = R.id.tds_vg_group_channel_editor_recommended_tags_container;
      HorizontalScrollView tdsVgGroupChannelEditorRecommendedTagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgGroupChannelEditorRecommendedTagsContainer == null) {
        break missingId;
      }

      id = R.id.tds_vg_group_channel_editor_submit_container;
      FrameLayout tdsVgGroupChannelEditorSubmitContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgGroupChannelEditorSubmitContainer == null) {
        break missingId;
      }

      // This is the last required child. Passing this check means all twenty lookups returned
      // views, and the holder can be built.
      id = R.id.tds_vg_group_channel_editor_verification_container;
      LinearLayout tdsVgGroupChannelEditorVerificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgGroupChannelEditorVerificationContainer == null) {
        break missingId;
      }

      // The root cast happens only after every child has been found. A wrong root type is
      // therefore reported only when all the ids are present.
      return new TdsFragmentGroupChannelEditorBinding((ConstraintLayout) rootView, tdsBtnGroupChannelEditorSubmit, tdsCheckboxGroupChannelEditorTermsOfService, tdsEtGroupChannelEditorDescription, tdsEtGroupChannelEditorTitle, tdsGroupChannelEditorCategoryChipGroup, tdsGroupChannelEditorCategoryScrollView, tdsGroupChannelEditorDescriptionInput, tdsGroupChannelEditorLoadingViewStub, tdsGroupChannelEditorRecommendedTagsChipGroup, tdsGroupChannelEditorTitleInputLayout, tdsIvGroupChannelEditorAddImage, tdsIvGroupChannelEditorCategoryBack, tdsIvGroupChannelEditorCategoryMore, tdsScrollViewGroupChannelEditor, tdsTvGroupChannelEditorPreview, tdsTvGroupChannelEditorTermsOfService, tdsTvGroupChannelEditorVerification, tdsVgGroupChannelEditorRecommendedTagsContainer, tdsVgGroupChannelEditorSubmitContainer, tdsVgGroupChannelEditorVerificationContainer);
    }
    // Reached only by a break. getResourceName turns the id captured at that step into its full
    // name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
