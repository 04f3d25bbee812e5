/*
 * Binds one emoji item: two background views, the emoji image and a count text view. Unlike the
 * ConstraintLayout-rooted items, this layout's root is a FrameLayout, and getRoot returns that
 * type. The inflate overloads inflate and then call bind, which resolves the four children by id
 * and throws naming the first missing one.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_item_emoji layout.
 */
public final class TdsItemEmojiBinding implements ViewBinding {
  /**
   * A FrameLayout, because bind casts the root to that type; a layout rooted in anything else
   * fails that cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The plain and selected backgrounds are separate views, each typed as a bare View, so any view
   * class can serve under these ids.
   */
  @NonNull
  public final View tdsViewEmojiBg;

  @NonNull
  public final View tdsViewEmojiSelectedBg;

  @NonNull
  public final ImageView tdsEmoji;

  @NonNull
  public final TextView tdsTvEmojiCount;

  private TdsItemEmojiBinding(@NonNull FrameLayout rootView, @NonNull View tdsViewEmojiBg, @NonNull View tdsViewEmojiSelectedBg, @NonNull ImageView tdsEmoji, @NonNull TextView tdsTvEmojiCount) {
    this.rootView = rootView;
    this.tdsViewEmojiBg = tdsViewEmojiBg;
    this.tdsViewEmojiSelectedBg = tdsViewEmojiSelectedBg;
    this.tdsEmoji = tdsEmoji;
    this.tdsTvEmojiCount = tdsTvEmojiCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params apply and the item stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params. Attaching is done by addView
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_item_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemEmojiBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    // The order is plain background, selected background, emoji, count. If the selected background
    // is absent, id is R.id.tds_view_emoji_selected_bg when the block exits, and the emoji and
    // count are never looked up.
    missingId: {
      id = R.id.tds_view_emoji_bg;
      View tdsViewEmojiBg = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewEmojiBg == null) {
        break missingId;
      }

      id = R.id.tds_view_emoji_selected_bg;
      View tdsViewEmojiSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewEmojiSelectedBg == null) {
        break missingId;
      }

      id = R.id.tds_emoji;
      ImageView tdsEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmoji == null) {
        break missingId;
      }

      id = R.id.tds_tv_emoji_count;
      TextView tdsTvEmojiCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvEmojiCount == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, so this layout's root must be that type.
      return new TdsItemEmojiBinding((FrameLayout) rootView, tdsViewEmojiBg, tdsViewEmojiSelectedBg, tdsEmoji, tdsTvEmojiCount);
    }
    // The failing id becomes its full resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
