/*
 * Exposes the back icon, submit text, a header guideline, four tag editors and a loading view stub
 * from a ConstraintLayout-rooted layout. bind checks eight ids one after another and returns an
 * instance only when all are found. inflate creates the tree first and attaches it to a parent on
 * request.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.TagEditView;

/**
 * Binds the tds_fragment_channel_attr_edit_tag layout.
 */
public final class TdsFragmentChannelAttrEditTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsBtnTagSubmit;

  /**
   * A Guideline is a zero-size helper view that other views in the ConstraintLayout are positioned
   * against; it is bound like any other child even though it draws nothing.
   */
  @NonNull
  public final Guideline tdsGuidelineHeader;

  @NonNull
  public final ImageView tdsIvBack;

  /**
   * The four tag editors share one type, so each is told apart only by its id.
   */
  @NonNull
  public final TagEditView tdsTagBlue;

  @NonNull
  public final TagEditView tdsTagGreen;

  @NonNull
  public final TagEditView tdsTagRed;

  @NonNull
  public final TagEditView tdsTagYellow;

  /**
   * Once ViewStub.inflate() runs, the stub removes itself from the hierarchy and puts the inflated
   * layout in its place. This field then keeps pointing at the detached stub, and a second
   * inflate() on it throws IllegalStateException.
   */
  @NonNull
  public final ViewStub tdsViewStubLoading;

  private TdsFragmentChannelAttrEditTagBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsBtnTagSubmit, @NonNull Guideline tdsGuidelineHeader, @NonNull ImageView tdsIvBack, @NonNull TagEditView tdsTagBlue, @NonNull TagEditView tdsTagGreen, @NonNull TagEditView tdsTagRed, @NonNull TagEditView tdsTagYellow, @NonNull ViewStub tdsViewStubLoading) {
    this.rootView = rootView;
    this.tdsBtnTagSubmit = tdsBtnTagSubmit;
    this.tdsGuidelineHeader = tdsGuidelineHeader;
    this.tdsIvBack = tdsIvBack;
    this.tdsTagBlue = tdsTagBlue;
    this.tdsTagGreen = tdsTagGreen;
    this.tdsTagRed = tdsTagRed;
    this.tdsTagYellow = tdsTagYellow;
    this.tdsViewStubLoading = tdsViewStubLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentChannelAttrEditTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it with
   * addView after inflating.
   */
  @NonNull
  public static TdsFragmentChannelAttrEditTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_channel_attr_edit_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentChannelAttrEditTagBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.tds_btn_tag_submit;
      TextView tdsBtnTagSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnTagSubmit == null) {
        break missingId;
      }

      id = R.id.tds_guideline_header;
      Guideline tdsGuidelineHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsGuidelineHeader == null) {
        break missingId;
      }

      id = R.id.tds_iv_back;
      ImageView tdsIvBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBack == null) {
        break missingId;
      }

      // Blue, green, red and yellow are checked in that sequence, so if green and red are both
      // absent the exception names tds_tag_green.
      id = R.id.tds_tag_blue;
      TagEditView tdsTagBlue = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagBlue == null) {
        break missingId;
      }

      id = R.id.tds_tag_green;
      TagEditView tdsTagGreen = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagGreen == null) {
        break missingId;
      }

      id = R.id.tds_tag_red;
      TagEditView tdsTagRed = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagRed == null) {
        break missingId;
      }

      id = R.id.tds_tag_yellow;
      TagEditView tdsTagYellow = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagYellow == null) {
        break missingId;
      }

      id = R.id.tds_view_stub_loading;
      // This lookup succeeds only while the stub is still in the tree; binding a tree after the
      // stub was inflated would fail this check and throw.
      ViewStub tdsViewStubLoading = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewStubLoading == null) {
        break missingId;
      }

      return new TdsFragmentChannelAttrEditTagBinding((ConstraintLayout) rootView, tdsBtnTagSubmit, tdsGuidelineHeader, tdsIvBack, tdsTagBlue, tdsTagGreen, tdsTagRed, tdsTagYellow, tdsViewStubLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
