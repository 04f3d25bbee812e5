/*
 * Binds a layout that is inflated straight into a caller's parent, which then acts as the root. It
 * exposes ten children: a divider View, seven emoji ImageViews, and two TextViews. inflate
 * attaches the layout's views to parent and runs bind on parent. bind resolves all ten ids one
 * after another and throws a NullPointerException naming the first id not found. No inflate
 * without a parent exists here, so inflate always needs a container from the caller.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_message_bubble_emoji layout.
 */
public final class TdsViewMessageBubbleEmojiBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate or the view given to bind, not a view created from this
   * layout.
   */
  @NonNull
  private final View rootView;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View tdsDivider;

  /**
   * The seven emoji fields map one-to-one, by number, to ids tds_emoji_message_bubble1 through
   * tds_emoji_message_bubble7.
   */
  @NonNull
  public final ImageView tdsEmojiMessageBubble1;

  @NonNull
  public final ImageView tdsEmojiMessageBubble2;

  @NonNull
  public final ImageView tdsEmojiMessageBubble3;

  @NonNull
  public final ImageView tdsEmojiMessageBubble4;

  @NonNull
  public final ImageView tdsEmojiMessageBubble5;

  @NonNull
  public final ImageView tdsEmojiMessageBubble6;

  @NonNull
  public final ImageView tdsEmojiMessageBubble7;

  @NonNull
  public final TextView tdsReadAnalytics;

  @NonNull
  public final TextView tdsTvMessageBubbleEmojiCount;

  private TdsViewMessageBubbleEmojiBinding(@NonNull View rootView, @NonNull View tdsDivider, @NonNull ImageView tdsEmojiMessageBubble1, @NonNull ImageView tdsEmojiMessageBubble2, @NonNull ImageView tdsEmojiMessageBubble3, @NonNull ImageView tdsEmojiMessageBubble4, @NonNull ImageView tdsEmojiMessageBubble5, @NonNull ImageView tdsEmojiMessageBubble6, @NonNull ImageView tdsEmojiMessageBubble7, @NonNull TextView tdsReadAnalytics, @NonNull TextView tdsTvMessageBubbleEmojiCount) {
    this.rootView = rootView;
    this.tdsDivider = tdsDivider;
    this.tdsEmojiMessageBubble1 = tdsEmojiMessageBubble1;
    this.tdsEmojiMessageBubble2 = tdsEmojiMessageBubble2;
    this.tdsEmojiMessageBubble3 = tdsEmojiMessageBubble3;
    this.tdsEmojiMessageBubble4 = tdsEmojiMessageBubble4;
    this.tdsEmojiMessageBubble5 = tdsEmojiMessageBubble5;
    this.tdsEmojiMessageBubble6 = tdsEmojiMessageBubble6;
    this.tdsEmojiMessageBubble7 = tdsEmojiMessageBubble7;
    this.tdsReadAnalytics = tdsReadAnalytics;
    this.tdsTvMessageBubbleEmojiCount = tdsTvMessageBubbleEmojiCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewMessageBubbleEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails before inflating if parent is null, so nothing is added to any hierarchy.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views become parent's children
    // and parent is what bind searches.
    inflater.inflate(R.layout.tds_view_message_bubble_emoji, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewMessageBubbleEmojiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_divider;
      View tdsDivider = ViewBindings.findChildViewById(rootView, id);
      if (tdsDivider == null) {
        break missingId;
      }

      // If a found view is not an ImageView, the assignment from the generic lookup throws
      // ClassCastException rather than breaking to the error path.
      id = R.id.tds_emoji_message_bubble1;
      ImageView tdsEmojiMessageBubble1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmojiMessageBubble1 == null) {
        break missingId;
      }

      id = R.id.tds_emoji_message_bubble2;
      ImageView tdsEmojiMessageBubble2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmojiMessageBubble2 == null) {
        break missingId;
      }

      id = R.id.tds_emoji_message_bubble3;
      ImageView tdsEmojiMessageBubble3 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmojiMessageBubble3 == null) {
        break missingId;
      }

      id = R.id.tds_emoji_message_bubble4;
      ImageView tdsEmojiMessageBubble4 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmojiMessageBubble4 == null) {
        break missingId;
      }

      id = R.id.tds_emoji_message_bubble5;
      ImageView tdsEmojiMessageBubble5 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmojiMessageBubble5 == null) {
        break missingId;
      }

      id = R.id.tds_emoji_message_bubble6;
      ImageView tdsEmojiMessageBubble6 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmojiMessageBubble6 == null) {
        break missingId;
      }

      // Example: with bubbles 1 to 6 present and bubble 7 missing, seven lookups succeed and id is
      // tds_emoji_message_bubble7 at the break, so the message names it. The two TextViews are
      // then never looked up.
      id = R.id.tds_emoji_message_bubble7;
      ImageView tdsEmojiMessageBubble7 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmojiMessageBubble7 == null) {
        break missingId;
      }

      id = R.id.tds_read_analytics;
      TextView tdsReadAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (tdsReadAnalytics == null) {
        break missingId;
      }

      id = R.id.tds_tv_message_bubble_emoji_count;
      TextView tdsTvMessageBubbleEmojiCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMessageBubbleEmojiCount == null) {
        break missingId;
      }

      // All ten lookups returned non-null to get here. rootView is stored as given, with no cast.
      return new TdsViewMessageBubbleEmojiBinding(rootView, tdsDivider, tdsEmojiMessageBubble1, tdsEmojiMessageBubble2, tdsEmojiMessageBubble3, tdsEmojiMessageBubble4, tdsEmojiMessageBubble5, tdsEmojiMessageBubble6, tdsEmojiMessageBubble7, tdsReadAnalytics, tdsTvMessageBubbleEmojiCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
