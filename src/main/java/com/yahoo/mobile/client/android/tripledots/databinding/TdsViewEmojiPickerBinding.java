/*
 * Builds a LinearLayout-rooted picker of seven emoji slots, each exposed as its own nested
 * TdsItemEmojiBinding rather than as a raw view. bind finds each slot view by id and hands it to
 * TdsItemEmojiBinding.bind, so a slot binding exists only when its view was found. The container
 * field and getRoot both refer to the root LinearLayout, because the constructor assigns the
 * container from rootView instead of looking it up. The inflate overloads inflate the root
 * detached, attach it only on request, and then delegate to bind.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemEmojiBinding;

/**
 * Binds the tds_view_emoji_picker layout.
 */
public final class TdsViewEmojiPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each slot field is the nested binding for one slot view, so callers reach a slot's children
   * through it rather than through findViewById.
   */
  @NonNull
  public final TdsItemEmojiBinding tdsVEmoji1;

  @NonNull
  public final TdsItemEmojiBinding tdsVEmoji2;

  @NonNull
  public final TdsItemEmojiBinding tdsVEmoji3;

  @NonNull
  public final TdsItemEmojiBinding tdsVEmoji4;

  @NonNull
  public final TdsItemEmojiBinding tdsVEmoji5;

  @NonNull
  public final TdsItemEmojiBinding tdsVEmoji6;

  @NonNull
  public final TdsItemEmojiBinding tdsVEmoji7;

  /**
   * Not a constructor parameter: the constructor copies rootView here, so this field and the root
   * are the same object.
   */
  @NonNull
  public final LinearLayout tdsVgEmojiPickerContainer;

  private TdsViewEmojiPickerBinding(@NonNull LinearLayout rootView, @NonNull TdsItemEmojiBinding tdsVEmoji1, @NonNull TdsItemEmojiBinding tdsVEmoji2, @NonNull TdsItemEmojiBinding tdsVEmoji3, @NonNull TdsItemEmojiBinding tdsVEmoji4, @NonNull TdsItemEmojiBinding tdsVEmoji5, @NonNull TdsItemEmojiBinding tdsVEmoji6, @NonNull TdsItemEmojiBinding tdsVEmoji7) {
    this.rootView = rootView;
    this.tdsVEmoji1 = tdsVEmoji1;
    this.tdsVEmoji2 = tdsVEmoji2;
    this.tdsVEmoji3 = tdsVEmoji3;
    this.tdsVEmoji4 = tdsVEmoji4;
    this.tdsVEmoji5 = tdsVEmoji5;
    this.tdsVEmoji6 = tdsVEmoji6;
    this.tdsVEmoji7 = tdsVEmoji7;
    // Assigned from rootView rather than found by id, so the container needs no lookup and can
    // never cause a missing-view exception.
    this.tdsVgEmojiPickerContainer = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewEmojiPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root is inflated detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewEmojiPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; a parent, when given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.tds_view_emoji_picker, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewEmojiPickerBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    // Each slot's nested bind runs right after its view is found, so earlier slots are fully bound
    // before a later slot is searched. If tds_v_emoji5 is absent, slots 1 to 4 are bound and then
    // discarded, slots 6 and 7 are never searched, and the exception names tds_v_emoji5.
    missingId: {
      id = R.id.tds_v_emoji1;
      View tdsVEmoji1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsVEmoji1 == null) {
        break missingId;
      }
      // The found slot view becomes the root of the nested binding, which resolves that slot's own
      // children.
      TdsItemEmojiBinding binding_tdsVEmoji1 = TdsItemEmojiBinding.bind(tdsVEmoji1);

      id = R.id.tds_v_emoji2;
      View tdsVEmoji2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsVEmoji2 == null) {
        break missingId;
      }
      TdsItemEmojiBinding binding_tdsVEmoji2 = TdsItemEmojiBinding.bind(tdsVEmoji2);

      id = R.id.tds_v_emoji3;
      View tdsVEmoji3 = ViewBindings.findChildViewById(rootView, id);
      if (tdsVEmoji3 == null) {
        break missingId;
      }
      TdsItemEmojiBinding binding_tdsVEmoji3 = TdsItemEmojiBinding.bind(tdsVEmoji3);

      id = R.id.tds_v_emoji4;
      View tdsVEmoji4 = ViewBindings.findChildViewById(rootView, id);
      if (tdsVEmoji4 == null) {
        break missingId;
      }
      TdsItemEmojiBinding binding_tdsVEmoji4 = TdsItemEmojiBinding.bind(tdsVEmoji4);

      id = R.id.tds_v_emoji5;
      View tdsVEmoji5 = ViewBindings.findChildViewById(rootView, id);
      if (tdsVEmoji5 == null) {
        break missingId;
      }
      TdsItemEmojiBinding binding_tdsVEmoji5 = TdsItemEmojiBinding.bind(tdsVEmoji5);

      id = R.id.tds_v_emoji6;
      View tdsVEmoji6 = ViewBindings.findChildViewById(rootView, id);
      if (tdsVEmoji6 == null) {
        break missingId;
      }
      TdsItemEmojiBinding binding_tdsVEmoji6 = TdsItemEmojiBinding.bind(tdsVEmoji6);

      id = R.id.tds_v_emoji7;
      View tdsVEmoji7 = ViewBindings.findChildViewById(rootView, id);
      if (tdsVEmoji7 == null) {
        break missingId;
      }
      TdsItemEmojiBinding binding_tdsVEmoji7 = TdsItemEmojiBinding.bind(tdsVEmoji7);

      // Passes only the seven nested bindings; the cast to LinearLayout throws ClassCastException
      // if the layout root is some other type.
      return new TdsViewEmojiPickerBinding((LinearLayout) rootView, binding_tdsVEmoji1, binding_tdsVEmoji2, binding_tdsVEmoji3, binding_tdsVEmoji4, binding_tdsVEmoji5, binding_tdsVEmoji6, binding_tdsVEmoji7);
    }
    // Reached only through a break, so id holds the first slot id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
