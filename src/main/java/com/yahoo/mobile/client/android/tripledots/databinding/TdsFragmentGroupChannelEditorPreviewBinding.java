/*
 * Holds the views of the group channel preview layout: a header ConstraintLayout with avatar,
 * close and done views, a scroll area with title, category, description and a Flexbox tag
 * container, and a join button. The layout root is a ConstraintLayout. inflate always delegates to
 * bind, which resolves the ten children in alphabetical field order. bind throws on the first
 * missing child, so a returned instance always has every field set. The fields are final, so any
 * code that fills in the preview writes through these references rather than looking views up
 * again.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_group_channel_editor_preview layout.
 */
public final class TdsFragmentGroupChannelEditorPreviewBinding implements ViewBinding {
  /**
   * getRoot returns this view, and bind casts the view it is given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnGroupChannelEditorPreviewJoin;

  /**
   * The tag container comes from Google's flexbox library. Tag views added to it wrap onto new
   * lines, unlike the horizontally scrolling chip groups in the editor.
   */
  @NonNull
  public final FlexboxLayout tdsFlGroupChannelEditorPreviewTagContainer;

  /**
   * The header is a ConstraintLayout nested inside the root ConstraintLayout. It is bound
   * separately so it can be handled as one block, apart from the scrolling content.
   */
  @NonNull
  public final ConstraintLayout tdsGroupChannelEditorPreviewHeader;

  @NonNull
  public final ImageView tdsIvGroupChannelEditorPreviewAvatar;

  @NonNull
  public final ImageView tdsIvGroupChannelEditorPreviewClose;

  /**
   * The scroll view is bound so callers can reach it directly. bind only checks that it exists; it
   * does not set or reset any scroll position.
   */
  @NonNull
  public final ScrollView tdsSvGroupChannelEditorPreviewScroll;

  @NonNull
  public final TextView tdsTvGroupChannelEditorPreviewCategory;

  @NonNull
  public final TextView tdsTvGroupChannelEditorPreviewChannelTitle;

  @NonNull
  public final TextView tdsTvGroupChannelEditorPreviewDescription;

  @NonNull
  public final TextView tdsTvGroupChannelEditorPreviewDone;

  /**
   * The constructor is private, so only bind creates instances, and only after all ten children
   * have been found. The argument order matches the order of the fields.
   */
  private TdsFragmentGroupChannelEditorPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnGroupChannelEditorPreviewJoin, @NonNull FlexboxLayout tdsFlGroupChannelEditorPreviewTagContainer, @NonNull ConstraintLayout tdsGroupChannelEditorPreviewHeader, @NonNull ImageView tdsIvGroupChannelEditorPreviewAvatar, @NonNull ImageView tdsIvGroupChannelEditorPreviewClose, @NonNull ScrollView tdsSvGroupChannelEditorPreviewScroll, @NonNull TextView tdsTvGroupChannelEditorPreviewCategory, @NonNull TextView tdsTvGroupChannelEditorPreviewChannelTitle, @NonNull TextView tdsTvGroupChannelEditorPreviewDescription, @NonNull TextView tdsTvGroupChannelEditorPreviewDone) {
    this.rootView = rootView;
    this.tdsBtnGroupChannelEditorPreviewJoin = tdsBtnGroupChannelEditorPreviewJoin;
    this.tdsFlGroupChannelEditorPreviewTagContainer = tdsFlGroupChannelEditorPreviewTagContainer;
    this.tdsGroupChannelEditorPreviewHeader = tdsGroupChannelEditorPreviewHeader;
    this.tdsIvGroupChannelEditorPreviewAvatar = tdsIvGroupChannelEditorPreviewAvatar;
    this.tdsIvGroupChannelEditorPreviewClose = tdsIvGroupChannelEditorPreviewClose;
    this.tdsSvGroupChannelEditorPreviewScroll = tdsSvGroupChannelEditorPreviewScroll;
    this.tdsTvGroupChannelEditorPreviewCategory = tdsTvGroupChannelEditorPreviewCategory;
    this.tdsTvGroupChannelEditorPreviewChannelTitle = tdsTvGroupChannelEditorPreviewChannelTitle;
    this.tdsTvGroupChannelEditorPreviewDescription = tdsTvGroupChannelEditorPreviewDescription;
    this.tdsTvGroupChannelEditorPreviewDone = tdsTvGroupChannelEditorPreviewDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is created detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, and attaching happens in the lines below. Passing true for
    // attachToParent with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.tds_fragment_group_channel_editor_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the break leaves it pointing at the view that was
    // not found. For example, a layout without the close view passes the join, tag, header and
    // avatar checks, then stops with id set to the close view's id.
    missingId: {
      id = R.id.tds_btn_group_channel_editor_preview_join;
      // Each result is cast to its declared class on assignment. A view of the wrong class under a
      // correct id throws a ClassCastException instead of reaching the missing-id message.
      MaterialButton tdsBtnGroupChannelEditorPreviewJoin = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnGroupChannelEditorPreviewJoin == null) {
        break missingId;
      }

      id = R.id.tds_fl_group_channel_editor_preview_tag_container;
      FlexboxLayout tdsFlGroupChannelEditorPreviewTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsFlGroupChannelEditorPreviewTagContainer == null) {
        break missingId;
      }

      id = R.id.tds_group_channel_editor_preview_header;
      // The nested header is looked up under the root like every other child. It must be a
      // ConstraintLayout so the assignment succeeds.
      ConstraintLayout tdsGroupChannelEditorPreviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupChannelEditorPreviewHeader == null) {
        break missingId;
      }

      id = R.id.tds_iv_group_channel_editor_preview_avatar;
      ImageView tdsIvGroupChannelEditorPreviewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvGroupChannelEditorPreviewAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_group_channel_editor_preview_close;
      ImageView tdsIvGroupChannelEditorPreviewClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvGroupChannelEditorPreviewClose == null) {
        break missingId;
      }

      id = R.id.tds_sv_group_channel_editor_preview_scroll;
      ScrollView tdsSvGroupChannelEditorPreviewScroll = ViewBindings.findChildViewById(rootView, id);
      if (tdsSvGroupChannelEditorPreviewScroll == null) {
        break missingId;
      }

      id = R.id.tds_tv_group_channel_editor_preview_category;
      TextView tdsTvGroupChannelEditorPreviewCategory = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorPreviewCategory == null) {
        break missingId;
      }

      id = R.id.tds_tv_group_channel_editor_preview_channel_title;
      TextView tdsTvGroupChannelEditorPreviewChannelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorPreviewChannelTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_group_channel_editor_preview_description;
      TextView tdsTvGroupChannelEditorPreviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorPreviewDescription == null) {
        break missingId;
      }

      // This is the last check. Passing it means the whole layout matched, and the holder is built
      // with the root cast to ConstraintLayout.
      id = R.id.tds_tv_group_channel_editor_preview_done;
      TextView tdsTvGroupChannelEditorPreviewDone = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvGroupChannelEditorPreviewDone == null) {
        break missingId;
      }

      return new TdsFragmentGroupChannelEditorPreviewBinding((ConstraintLayout) rootView, tdsBtnGroupChannelEditorPreviewJoin, tdsFlGroupChannelEditorPreviewTagContainer, tdsGroupChannelEditorPreviewHeader, tdsIvGroupChannelEditorPreviewAvatar, tdsIvGroupChannelEditorPreviewClose, tdsSvGroupChannelEditorPreviewScroll, tdsTvGroupChannelEditorPreviewCategory, tdsTvGroupChannelEditorPreviewChannelTitle, tdsTvGroupChannelEditorPreviewDescription, tdsTvGroupChannelEditorPreviewDone);
    }
    // Only a break reaches this line. The numeric id is turned into its resource name so the
    // NullPointerException says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
