/*
 * Exposes the views of the tds_fragment_lottery_cancel_reason_picker layout through typed fields
 * on one object: a MaterialButton, an EditText, a close image, a RadioGroup and a count TextView.
 * The inflate overloads build the view tree and pass its root to bind. bind finds each of the five
 * children by ID in a fixed order and constructs the binding only once every one is present. The
 * first absent child stops the search with a NullPointerException naming that resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_lottery_cancel_reason_picker layout.
 */
public final class TdsFragmentLotteryCancelReasonPickerBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind fills it by casting the incoming view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnFragmentLotteryCancelReasonPicker;

  /**
   * The binding neither reads nor limits this text. The count TextView is a separate field with no
   * link to it here.
   */
  @NonNull
  public final EditText tdsEtFragmentLotteryCancelReasonPicker;

  @NonNull
  public final ImageView tdsIvFragmentLotteryCancelReasonPickerClose;

  /**
   * Only the group is bound; its RadioButtons are not fields. Selection must be read through the
   * group, for example with getCheckedRadioButtonId.
   */
  @NonNull
  public final RadioGroup tdsRadioGroupFragmentLotteryCancelReasonPicker;

  @NonNull
  public final TextView tdsTvFragmentLotteryCancelReasonPickerCount;

  /**
   * Private, so every instance comes from bind after all five views were found.
   */
  private TdsFragmentLotteryCancelReasonPickerBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnFragmentLotteryCancelReasonPicker, @NonNull EditText tdsEtFragmentLotteryCancelReasonPicker, @NonNull ImageView tdsIvFragmentLotteryCancelReasonPickerClose, @NonNull RadioGroup tdsRadioGroupFragmentLotteryCancelReasonPicker, @NonNull TextView tdsTvFragmentLotteryCancelReasonPickerCount) {
    this.rootView = rootView;
    this.tdsBtnFragmentLotteryCancelReasonPicker = tdsBtnFragmentLotteryCancelReasonPicker;
    this.tdsEtFragmentLotteryCancelReasonPicker = tdsEtFragmentLotteryCancelReasonPicker;
    this.tdsIvFragmentLotteryCancelReasonPickerClose = tdsIvFragmentLotteryCancelReasonPickerClose;
    this.tdsRadioGroupFragmentLotteryCancelReasonPicker = tdsRadioGroupFragmentLotteryCancelReasonPicker;
    this.tdsTvFragmentLotteryCancelReasonPickerCount = tdsTvFragmentLotteryCancelReasonPickerCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentLotteryCancelReasonPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is left detached without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentLotteryCancelReasonPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root that bind expects rather than the
    // parent.
    View root = inflater.inflate(R.layout.tds_fragment_lottery_cancel_reason_picker, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentLotteryCancelReasonPickerBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so the error path can report it.
    int id;
    missingId: {
      id = R.id.tds_btn_fragment_lottery_cancel_reason_picker;
      MaterialButton tdsBtnFragmentLotteryCancelReasonPicker = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnFragmentLotteryCancelReasonPicker == null) {
        break missingId;
      }

      id = R.id.tds_et_fragment_lottery_cancel_reason_picker;
      EditText tdsEtFragmentLotteryCancelReasonPicker = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtFragmentLotteryCancelReasonPicker == null) {
        break missingId;
      }

      id = R.id.tds_iv_fragment_lottery_cancel_reason_picker_close;
      ImageView tdsIvFragmentLotteryCancelReasonPickerClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvFragmentLotteryCancelReasonPickerClose == null) {
        break missingId;
      }

      // If this ID resolves to a view that is not a RadioGroup, the assignment throws
      // ClassCastException instead of taking the missing-view path.
      id = R.id.tds_radio_group_fragment_lottery_cancel_reason_picker;
      RadioGroup tdsRadioGroupFragmentLotteryCancelReasonPicker = ViewBindings.findChildViewById(rootView, id);
      if (tdsRadioGroupFragmentLotteryCancelReasonPicker == null) {
        break missingId;
      }

      id = R.id.tds_tv_fragment_lottery_cancel_reason_picker_count;
      TextView tdsTvFragmentLotteryCancelReasonPickerCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvFragmentLotteryCancelReasonPickerCount == null) {
        break missingId;
      }

      // Reached only with all five views non-null. The cast requires a ConstraintLayout root.
      return new TdsFragmentLotteryCancelReasonPickerBinding((ConstraintLayout) rootView, tdsBtnFragmentLotteryCancelReasonPicker, tdsEtFragmentLotteryCancelReasonPicker, tdsIvFragmentLotteryCancelReasonPickerClose, tdsRadioGroupFragmentLotteryCancelReasonPicker, tdsTvFragmentLotteryCancelReasonPickerCount);
    }
    // Example: with the EditText absent, the search stops after the button lookup and id holds
    // R.id.tds_et_fragment_lottery_cancel_reason_picker, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
