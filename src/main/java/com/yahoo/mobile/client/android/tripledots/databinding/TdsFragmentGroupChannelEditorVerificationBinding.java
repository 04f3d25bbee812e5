/*
 * Holds the views of the group channel verification layout. There are three radio choices (none,
 * password, question), a TextInputLayout and edit text for each of password and question, a tip
 * text for each, and a back image view, all under a ConstraintLayout root. Both inflate methods
 * end in bind. bind finds the ten children by id in a fixed order and throws on the first one
 * missing, so a built instance always has every field filled. This class only stores the
 * references; it does not link the radio buttons to the inputs or change any view's state.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_group_channel_editor_verification layout.
 */
public final class TdsFragmentGroupChannelEditorVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The password and question inputs each have two fields: the edit text that holds the typed
   * value, and the TextInputLayout around it that shows hints and errors.
   */
  @NonNull
  public final TextInputEditText tdsEditGroupChannelEditorVerifyPassword;

  @NonNull
  public final TextInputEditText tdsEditGroupChannelEditorVerifyQuestion;

  @NonNull
  public final TextInputLayout tdsInputLayoutGroupChannelEditorVerifyPassword;

  @NonNull
  public final TextInputLayout tdsInputLayoutGroupChannelEditorVerifyQuestion;

  /**
   * The field and id are named after the category screen, but this is the back view of the
   * verification layout. The same id also appears in the category and editor bindings, and each
   * binding resolves only the copy under its own root.
   */
  @NonNull
  public final ImageView tdsIvGroupChannelEditorCategoryBack;

  /**
   * The three radio buttons are separate fields, and nothing in this class keeps only one of them
   * checked. Any such rule comes from the layout or from the code that uses these fields.
   */
  @NonNull
  public final RadioButton tdsRadioGroupChannelEditorVerifyNone;

  @NonNull
  public final RadioButton tdsRadioGroupChannelEditorVerifyPassword;

  @NonNull
  public final RadioButton tdsRadioGroupChannelEditorVerifyQuestion;

  /**
   * Each verification mode has its own tip text view, so callers can show or hide the tips on
   * their own.
   */
  @NonNull
  public final TextView tdsTvGroupChannelEditorVerifyPasswordTip;

  @NonNull
  public final TextView tdsTvGroupChannelEditorVerifyQuestionTip;

  /**
   * The constructor is private, so bind is the only way in, and it is called only after all ten
   * lookups have succeeded. The parameters must stay in the same order as the call at the end of
   * bind.
   */
  private TdsFragmentGroupChannelEditorVerificationBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText tdsEditGroupChannelEditorVerifyPassword, @NonNull TextInputEditText tdsEditGroupChannelEditorVerifyQuestion, @NonNull TextInputLayout tdsInputLayoutGroupChannelEditorVerifyPassword, @NonNull TextInputLayout tdsInputLayoutGroupChannelEditorVerifyQuestion, @NonNull ImageView tdsIvGroupChannelEditorCategoryBack, @NonNull RadioButton tdsRadioGroupChannelEditorVerifyNone, @NonNull RadioButton tdsRadioGroupChannelEditorVerifyPassword, @NonNull RadioButton tdsRadioGroupChannelEditorVerifyQuestion, @NonNull TextView tdsTvGroupChannelEditorVerifyPasswordTip, @NonNull TextView tdsTvGroupChannelEditorVerifyQuestionTip) {
    this.rootView = rootView;
    this.tdsEditGroupChannelEditorVerifyPassword = tdsEditGroupChannelEditorVerifyPassword;
    this.tdsEditGroupChannelEditorVerifyQuestion = tdsEditGroupChannelEditorVerifyQuestion;
    this.tdsInputLayoutGroupChannelEditorVerifyPassword = tdsInputLayoutGroupChannelEditorVerifyPassword;
    this.tdsInputLayoutGroupChannelEditorVerifyQuestion = tdsInputLayoutGroupChannelEditorVerifyQuestion;
    this.tdsIvGroupChannelEditorCategoryBack = tdsIvGroupChannelEditorCategoryBack;
    this.tdsRadioGroupChannelEditorVerifyNone = tdsRadioGroupChannelEditorVerifyNone;
    this.tdsRadioGroupChannelEditorVerifyPassword = tdsRadioGroupChannelEditorVerifyPassword;
    this.tdsRadioGroupChannelEditorVerifyQuestion = tdsRadioGroupChannelEditorVerifyQuestion;
    this.tdsTvGroupChannelEditorVerifyPasswordTip = tdsTvGroupChannelEditorVerifyPasswordTip;
    this.tdsTvGroupChannelEditorVerifyQuestionTip = tdsTvGroupChannelEditorVerifyQuestionTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root its layout params without adding it. The
    // explicit addView then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tds_fragment_group_channel_editor_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorVerificationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the first null result breaks out with id naming the missing
    // view and skips the remaining checks. For example, if only the question tip is absent, nine
    // checks pass and the tenth breaks with id set to the question tip's id.
    missingId: {
      id = R.id.tds_edit_group_channel_editor_verify_password;
      // The result is cast to the declared class on assignment, so a view with this id but another
      // class throws a ClassCastException instead of breaking.
      TextInputEditText tdsEditGroupChannelEditorVerifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditGroupChannelEditorVerifyPassword == null) {
        break missingId;
      }

      id = R.id.tds_edit_group_channel_editor_verify_question;
      TextInputEditText tdsEditGroupChannelEditorVerifyQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditGroupChannelEditorVerifyQuestion == null) {
        break missingId;
      }

      id = R.id.tds_input_layout_group_channel_editor_verify_password;
      TextInputLayout tdsInputLayoutGroupChannelEditorVerifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (tdsInputLayoutGroupChannelEditorVerifyPassword == null) {
        break missingId;
      }

      id = R.id.tds_input_layout_group_channel_editor_verify_question;
      TextInputLayout tdsInputLayoutGroupChannelEditorVerifyQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tdsInputLayoutGroupChannelEditorVerifyQuestion == null) {
        break missingId;
      }

      // The lookup uses the shared back-view id, which must resolve to an ImageView under this
      // root.
      id = R.id.tds_iv_group_channel_editor_category_back;
      ImageView tdsIvGroupChannelEditorCategoryBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvGroupChannelEditorCategoryBack == null) {
        break missingId;
      }

      // The radio buttons are looked up one by one as direct descendants of the root search, so
      // each must carry its own id in the layout.
      id = R.id.tds_radio_group_channel_editor_verify_none;
      RadioButton tdsRadioGroupChannelEditorVerifyNone = ViewBindings.findChildViewById(rootView, id);
      if (tdsRadioGroupChannelEditorVerifyNone == null) {
        break missingId;
      }

      id = R.id.tds_radio_group_channel_editor_verify_password;
      RadioButton tdsRadioGroupChannelEditorVerifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (tdsRadioGroupChannelEditorVerifyPassword == null) {
        break missingId;
      }

      id = R.id.tds_radio_group_channel_editor_verify_question;
      RadioButton tdsRadioGroupChannelEditorVerifyQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tdsRadioGroupChannelEditorVerifyQuestion == null) {
        break missingId;
      }

      id = R.id.tds_tv_group_channel_editor_verify_password_tip;
      TextView tdsTvGroupChannelEditorVerifyPasswordTip = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorVerifyPasswordTip == null) {
        break missingId;
      }

      id = R.id.tds_tv_group_channel_editor_verify_question_tip;
      TextView tdsTvGroupChannelEditorVerifyQuestionTip = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorVerifyQuestionTip == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found, so a different
      // root type fails here instead of on the missing-id path.
      return new TdsFragmentGroupChannelEditorVerificationBinding((ConstraintLayout) rootView, tdsEditGroupChannelEditorVerifyPassword, tdsEditGroupChannelEditorVerifyQuestion, tdsInputLayoutGroupChannelEditorVerifyPassword, tdsInputLayoutGroupChannelEditorVerifyQuestion, tdsIvGroupChannelEditorCategoryBack, tdsRadioGroupChannelEditorVerifyNone, tdsRadioGroupChannelEditorVerifyPassword, tdsRadioGroupChannelEditorVerifyQuestion, tdsTvGroupChannelEditorVerifyPasswordTip, tdsTvGroupChannelEditorVerifyQuestionTip);
    }
    // Reached only through a break. The id recorded at the failing step is turned into its
    // resource name and used in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
