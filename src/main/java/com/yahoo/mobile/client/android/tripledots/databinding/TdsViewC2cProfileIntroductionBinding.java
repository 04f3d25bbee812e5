/*
 * Binds the C2C profile introduction layout, which is inflated into a caller-supplied parent that
 * becomes the binding's root. It exposes a ConstraintLayout container, an EditText and a TextView
 * for the self introduction, a count TextView, an icon background view and a constraintlayout
 * Group. bind resolves the six views in a fixed order. It either returns them all or throws a
 * NullPointerException naming the first missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_c2c_profile_introduction layout.
 */
public final class TdsViewC2cProfileIntroductionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The container is a child found by id, distinct from rootView, which is the caller's parent.
   */
  @NonNull
  public final ConstraintLayout tdsContainer;

  /**
   * A constraintlayout Group applies visibility changes to every view it references, so changing
   * the Group's visibility affects those views together rather than one at a time.
   */
  @NonNull
  public final Group tdsEditIconGroup;

  @NonNull
  public final EditText tdsSelfIntroductionEdit;

  @NonNull
  public final View tdsSelfIntroductionEditIconBackground;

  @NonNull
  public final TextView tdsSelfIntroductionText;

  @NonNull
  public final TextView tdsSelfIntroductionTextCount;

  private TdsViewC2cProfileIntroductionBinding(@NonNull View rootView, @NonNull ConstraintLayout tdsContainer, @NonNull Group tdsEditIconGroup, @NonNull EditText tdsSelfIntroductionEdit, @NonNull View tdsSelfIntroductionEditIconBackground, @NonNull TextView tdsSelfIntroductionText, @NonNull TextView tdsSelfIntroductionTextCount) {
    this.rootView = rootView;
    this.tdsContainer = tdsContainer;
    this.tdsEditIconGroup = tdsEditIconGroup;
    this.tdsSelfIntroductionEdit = tdsSelfIntroductionEdit;
    this.tdsSelfIntroductionEditIconBackground = tdsSelfIntroductionEditIconBackground;
    this.tdsSelfIntroductionText = tdsSelfIntroductionText;
    this.tdsSelfIntroductionTextCount = tdsSelfIntroductionTextCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewC2cProfileIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Failing here with the name parent avoids inflating without a root, where nothing would be
    // attached for bind to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, and bind(parent) then finds the
    // container, group, edit field, background and both texts under it.
    inflater.inflate(R.layout.tds_view_c2c_profile_introduction, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewC2cProfileIntroductionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each of the six lookups, and on a null result the break leaves id at the
      // failing view. For example, a layout lacking only the count text reports
      // tds_self_introduction_text_count.
      id = R.id.tds_container;
      ConstraintLayout tdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainer == null) {
        break missingId;
      }

      id = R.id.tds_edit_icon_group;
      Group tdsEditIconGroup = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditIconGroup == null) {
        break missingId;
      }

      id = R.id.tds_self_introduction_edit;
      EditText tdsSelfIntroductionEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsSelfIntroductionEdit == null) {
        break missingId;
      }

      id = R.id.tds_self_introduction_edit_icon_background;
      View tdsSelfIntroductionEditIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsSelfIntroductionEditIconBackground == null) {
        break missingId;
      }

      id = R.id.tds_self_introduction_text;
      TextView tdsSelfIntroductionText = ViewBindings.findChildViewById(rootView, id);
      if (tdsSelfIntroductionText == null) {
        break missingId;
      }

      id = R.id.tds_self_introduction_text_count;
      TextView tdsSelfIntroductionTextCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsSelfIntroductionTextCount == null) {
        break missingId;
      }

      // Built only when all six lookups returned non-null; rootView stays uncast because it is the
      // caller's parent.
      return new TdsViewC2cProfileIntroductionBinding(rootView, tdsContainer, tdsEditIconGroup, tdsSelfIntroductionEdit, tdsSelfIntroductionEditIconBackground, tdsSelfIntroductionText, tdsSelfIntroductionTextCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
