/*
 * Wraps a layout whose root FrameLayout is itself the chat room list container, so no children are
 * looked up by ID. inflate builds the tree and passes it to bind, which casts the root and returns
 * an instance whose two fields refer to the same view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentChatRoomListContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout vgChatRoomListContainer;

  private AucFragmentChatRoomListContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout vgChatRoomListContainer) {
    this.rootView = rootView;
    this.vgChatRoomListContainer = vgChatRoomListContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentChatRoomListContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentChatRoomListContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_chat_room_list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentChatRoomListContainerBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation and is not enforced at runtime, so this guard makes a null
    // root fail here instead of yielding an instance holding nulls, since casting null succeeds.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This field and rootView come from the same cast, so a root that is not a FrameLayout throws
    // ClassCastException.
    FrameLayout vgChatRoomListContainer = (FrameLayout) rootView;

    return new AucFragmentChatRoomListContainerBinding((FrameLayout) rootView,
        vgChatRoomListContainer);
  }
}
