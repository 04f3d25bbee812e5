/*
 * Binds twelve child views of a ConstraintLayout-rooted panel: header and close controls, an
 * avatar and name, a memo field with its counter and underline, a tag group with a flexbox of
 * options, and clear and submit actions. bind resolves them in a fixed sequence and throws, naming
 * the first id it cannot find; inflate creates the tree and delegates to bind. No field is
 * reassigned after construction.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_channel_attr_panel layout.
 */
public final class TdsFragmentChannelAttrPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsBtnClear;

  @NonNull
  public final TextView tdsBtnSubmit;

  @NonNull
  public final ScrollView tdsContentScrollView;

  @NonNull
  public final EditText tdsEtMemo;

  /**
   * FlexboxLayout is the flexbox library's container that wraps children onto new lines as width
   * runs out; this binding only holds the reference and adds nothing to it.
   */
  @NonNull
  public final FlexboxLayout tdsFlexboxTagOptions;

  /**
   * Setting this Group's visibility changes the visibility of every view it references in the
   * ConstraintLayout.
   */
  @NonNull
  public final Group tdsGroupTag;

  @NonNull
  public final Guideline tdsGuidelineHeader;

  @NonNull
  public final ImageView tdsIvAvatar;

  @NonNull
  public final ImageView tdsIvClose;

  /**
   * Typed as plain View, so a view of any class with this id passes the lookup.
   */
  @NonNull
  public final View tdsMemoUnderline;

  @NonNull
  public final TextView tdsTvMemoCount;

  @NonNull
  public final TextView tdsTvName;

  /**
   * Takes twelve child parameters plus the root. Several share types, such as four TextViews and
   * two ImageViews, so a positional mix-up between them would still compile.
   */
  private TdsFragmentChannelAttrPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsBtnClear, @NonNull TextView tdsBtnSubmit, @NonNull ScrollView tdsContentScrollView, @NonNull EditText tdsEtMemo, @NonNull FlexboxLayout tdsFlexboxTagOptions, @NonNull Group tdsGroupTag, @NonNull Guideline tdsGuidelineHeader, @NonNull ImageView tdsIvAvatar, @NonNull ImageView tdsIvClose, @NonNull View tdsMemoUnderline, @NonNull TextView tdsTvMemoCount, @NonNull TextView tdsTvName) {
    this.rootView = rootView;
    this.tdsBtnClear = tdsBtnClear;
    this.tdsBtnSubmit = tdsBtnSubmit;
    this.tdsContentScrollView = tdsContentScrollView;
    this.tdsEtMemo = tdsEtMemo;
    this.tdsFlexboxTagOptions = tdsFlexboxTagOptions;
    this.tdsGroupTag = tdsGroupTag;
    this.tdsGuidelineHeader = tdsGuidelineHeader;
    this.tdsIvAvatar = tdsIvAvatar;
    this.tdsIvClose = tdsIvClose;
    this.tdsMemoUnderline = tdsMemoUnderline;
    this.tdsTvMemoCount = tdsTvMemoCount;
    this.tdsTvName = tdsTvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentChannelAttrPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentChannelAttrPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root from parent's layout params
    // while still returning the root itself, which bind needs.
    View root = inflater.inflate(R.layout.tds_fragment_channel_attr_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentChannelAttrPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // For a tree lacking both tds_et_memo and tds_tv_name, the fourth of twelve steps breaks
    // first. The message names tds_et_memo, and the remaining eight lookups are skipped.
    missingId: {
      id = R.id.tds_btn_clear;
      TextView tdsBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnClear == null) {
        break missingId;
      }

      id = R.id.tds_btn_submit;
      TextView tdsBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnSubmit == null) {
        break missingId;
      }

      id = R.id.tds_content_scroll_view;
      ScrollView tdsContentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tdsContentScrollView == null) {
        break missingId;
      }

      id = R.id.tds_et_memo;
      // A view with this id that is not an EditText makes the inferred cast fail here with
      // ClassCastException, before the null check is reached.
      EditText tdsEtMemo = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtMemo == null) {
        break missingId;
      }

      id = R.id.tds_flexbox_tag_options;
      FlexboxLayout tdsFlexboxTagOptions = ViewBindings.findChildViewById(rootView, id);
      if (tdsFlexboxTagOptions == null) {
        break missingId;
      }

      id = R.id.tds_group_tag;
      Group tdsGroupTag = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupTag == null) {
        break missingId;
      }

      id = R.id.tds_guideline_header;
      Guideline tdsGuidelineHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsGuidelineHeader == null) {
        break missingId;
      }

      id = R.id.tds_iv_avatar;
      ImageView tdsIvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_close;
      ImageView tdsIvClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvClose == null) {
        break missingId;
      }

      id = R.id.tds_memo_underline;
      View tdsMemoUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tdsMemoUnderline == null) {
        break missingId;
      }

      id = R.id.tds_tv_memo_count;
      TextView tdsTvMemoCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMemoCount == null) {
        break missingId;
      }

      id = R.id.tds_tv_name;
      TextView tdsTvName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvName == null) {
        break missingId;
      }

      // Reached only after all twelve checks pass; the cast to ConstraintLayout throws if bind was
      // handed a root of another class.
      return new TdsFragmentChannelAttrPanelBinding((ConstraintLayout) rootView, tdsBtnClear, tdsBtnSubmit, tdsContentScrollView, tdsEtMemo, tdsFlexboxTagOptions, tdsGroupTag, tdsGuidelineHeader, tdsIvAvatar, tdsIvClose, tdsMemoUnderline, tdsTvMemoCount, tdsTvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a missing view, so
    // callers catching by type must catch that.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
