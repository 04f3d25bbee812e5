/*
 * Binds a layout whose FrameLayout root holds one LiveRoomCardView. Both inflate methods end in
 * bind, which finds that card under the root and throws, naming its id, when it is absent. Since
 * the constructor runs only after the lookup succeeds, liveRoomCardView is never null on an
 * instance.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.LiveRoomCardView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class AucListitemBoothMainPageLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LiveRoomCardView liveRoomCardView;

  private AucListitemBoothMainPageLiveBinding(@NonNull FrameLayout rootView,
      @NonNull LiveRoomCardView liveRoomCardView) {
    this.rootView = rootView;
    this.liveRoomCardView = liveRoomCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBoothMainPageLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBoothMainPageLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the explicit addView below controls attaching. That call needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_booth_main_page_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBoothMainPageLiveBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup still uses the labeled block, so a missing card leaves id at
    // R.id.live_room_card_view for the message below.
    missingId: {
      id = R.id.live_room_card_view;
      LiveRoomCardView liveRoomCardView = ViewBindings.findChildViewById(rootView, id);
      if (liveRoomCardView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new AucListitemBoothMainPageLiveBinding((FrameLayout) rootView, liveRoomCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
