package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout;

import org.jetbrains.annotations.NotNull;

/**
 * 提供 client 一個長按 image view 時的事件, 讓 client 可以進一步操作.
 */
public interface OnAttachedPhotoLongClickListener {

  /**
   * Passes the view holder that was long-pressed, so the client can act on that photo.
   */
  void onAttachedPhotoLongClicked(@NotNull ECAttachReviewPhotoLayout.AttachPhotoAdapter.AttachedPhotoViewHolder viewHolder);
}
